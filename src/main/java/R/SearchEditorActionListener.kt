/*
 * Runs the file filter when the keyboard's search action is pressed in the search field, then
 * hides the soft keyboard. actionId 3 is EditorInfo.IME_ACTION_SEARCH. The event counts as handled
 * only when the search input exists; any other action returns false so that the default handling
 * still runs.
 */
package R

import all.documentreader.filereader.office.viewer.pages.FileChooseActivity
import android.view.KeyEvent
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

class SearchEditorActionListener(val activity:FileChooseActivity):TextView.OnEditorActionListener{
    override fun onEditorAction(view:TextView?,actionId:Int,event:KeyEvent?):Boolean {
        var handled:Boolean=false
        if(actionId==3){
            if(activity.searchInput!=null){
                activity.filterFileList()
                val searchInput=activity.searchInput!!
                val windowToken=searchInput.getWindowToken()
                // A failure while hiding the keyboard is only printed, so the event is still
                // reported as handled.
                try{
                    val inputMethodManager=activity.getSystemService("input_method") as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(windowToken,InputMethodManager.HIDE_NOT_ALWAYS)
                }catch(e:Throwable){
                    e.printStackTrace()
                }
                handled=true
            }
        }
        return handled
    }
}
