package scopes

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope

/** The coroutine scope of a screen: its work ends with the screen. */
object ScopeProvider {
    @JvmStatic
    fun forOwner(owner: LifecycleOwner): CoroutineScope = owner.lifecycleScope
}
