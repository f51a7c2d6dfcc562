package security

/** The debug panel's signature check: the one check of [integrity.IntegrityChecker]. */
typealias StringIntegrityCheck = integrity.IntegrityChecker
