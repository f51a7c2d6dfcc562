package verification

/** The second signature check of the dialogs: the one check of [integrity.IntegrityChecker]. */
typealias DataVerifier = integrity.IntegrityChecker

/** The same check as the debug and file-picking screens read it. */
typealias IntegrityVerifier = integrity.IntegrityChecker
