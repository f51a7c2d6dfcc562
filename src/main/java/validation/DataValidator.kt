package validation

/** The unsupported-file dialog's first signature check: the one check of [integrity.IntegrityChecker]. */
typealias DataValidator = integrity.IntegrityChecker
