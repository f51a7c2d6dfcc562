/*
 * Declares persistence operations on work specs: lookups by id or name, counts, state, output and
 * timing updates, insertion and deletion. Every list query returns a raw ArrayList<*>, so callers
 * must cast the elements themselves. Ids are nullable strings throughout.
 */
package app.work.dao

import android.annotation.SuppressLint

import v4.WorkState

import java.util.ArrayList

@SuppressLint("UnknownNullness")
interface WorkSpecDao {
   fun countAll(): Int

   fun deleteById(id: String?)

   fun updateById(id: String?)

   /**
    * The time comes before the id, as the value does in setLastEnqueued, setCountById,
    * updateCountById and setState. setOutput alone takes the id first.
    */
   fun updateTimeById(time: Long, id: String?): Int

   fun getSpecsAfter(time: Long): ArrayList<*>

   fun setCountById(count: Int, id: String?)

   fun getAllWorkSpecs(): ArrayList<*>

   fun getWorkSpecIdsByName(name: String?): ArrayList<*>

   fun getState(id: String?): WorkState?

   fun getWorkSpec(id: String?): WorkSpec?

   fun countByWorkSpecId(id: String?): Int

   fun getStatesByName(name: String?): ArrayList<*>

   fun countWorkSpecs(): Int

   fun getLongRunning(): ArrayList<*>

   fun getScheduledWork(): ArrayList<*>

   fun getByWorkSpecId(id: String?): ArrayList<*>

   /**
    * Takes a limit on the eligible work it returns.
    */
   fun getEligibleWork(limit: Int): ArrayList<*>

   fun setLastEnqueued(time: Long, id: String?)

   fun setOutput(id: String?, output: androidx.work.Data?)

   fun getRunningWork(): ArrayList<*>

   fun updateCountById(count: Int, id: String?)

   fun setState(state: WorkState?, id: String?): Int

   fun hasWork(): Boolean

   fun insertWorkSpec(workSpec: WorkSpec?)

   fun getAllWorkSpecIds(): ArrayList<*>

   fun countWorkSpecsByName(name: String?): Int

   fun resetById(id: String?): Int
}
