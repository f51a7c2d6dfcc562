package bridge

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import functions.Action0

/** Ends the rating request once the Play review flow closes, however it went. */
class ReviewFlowCallback(private val onFinish: Action0<*>) : OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        onFinish.invoke()
    }
}
