/*
 * Exposes the platform MeasurementManager's callback calls as suspend functions. Each call
 * suspends in suspendCancellableCoroutine and hands the platform an OutcomeReceiver built from the
 * continuation. A reported result resumes the coroutine with that value, and a reported error
 * resumes it by throwing that exception.
 */
package measurement

import android.adservices.measurement.MeasurementManager
import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.view.InputEvent

import androidx.core.os.asOutcomeReceiver

import compat.DeletionStub

import kotlinx.coroutines.suspendCancellableCoroutine

abstract class MeasurementApi {
    /**
     * The API-level lint checks are suppressed, so nothing in this class checks the device's
     * version before it uses MeasurementManager.
     */
    @SuppressLint("NewApi", "ClassVerificationFailure")
    class AdServicesImpl(context: Context) : MeasurementApi() {
        val manager: MeasurementManager = context.getSystemService(MeasurementManager::class.java)

        suspend fun deleteRegistrations(request: DeletionRequest) {
            suspendCancellableCoroutine<Any> {
                // does not return
                DeletionStub.fail()
            }
        }

        suspend fun getMeasurementApiStatus(): Int {
            // Using Runnable::run as the executor runs the callback directly on whichever thread
            // the platform delivers it on.
            return suspendCancellableCoroutine { cont ->
                manager.getMeasurementApiStatus(Runnable::run, cont.asOutcomeReceiver())
            }
        }

        suspend fun registerSource(uri: Uri, event: InputEvent) {
            // The receiver's result value is discarded: the function returns once registration
            // succeeds and throws the reported exception if it fails.
            suspendCancellableCoroutine<Any> { cont ->
                manager.registerSource(uri, event, Runnable::run, cont.asOutcomeReceiver())
            }
        }

        suspend fun registerTrigger(uri: Uri) {
            suspendCancellableCoroutine<Any> { cont ->
                cont.asOutcomeReceiver<Any, Exception>()
                throw RuntimeException("Stub!")
            }
        }

        suspend fun registerWebSource(request: WebSourceRegistrationRequest) {
            suspendCancellableCoroutine<Any> {
                // does not return
                WebSourceStub.fail()
            }
        }

        suspend fun registerWebTrigger(request: WebTriggerRegistrationRequest) {
            suspendCancellableCoroutine<Any> {
                // does not return
                WebTriggerStub.fail()
            }
        }
    }
}
