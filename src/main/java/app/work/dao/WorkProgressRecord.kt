/*
 * Immutable pairing of a work spec id with its progress Data.
 */
package app.work.dao

class WorkProgressRecord(val workSpecId: String, val progress: androidx.work.Data)
