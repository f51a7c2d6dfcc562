// Put aside from src/main/java/app/editor/task/DeferredTask.java: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 16
import com.adjust.sdk.ActivityHandler;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.OnPurchaseVerificationFinishedListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.inmobi.media.Fa_2;
import com.inmobi.media.ec_2;
import com.inmobi.media.l2_2;
import com.inmobi.media.r2_2;
import com.inmobi.media.v6_2;
import com.inmobi.media.za_2;
import com.my.target.M_2;
import com.my.target.Y_2;

// ---- first commit, from line 50
import completion.CompletionForwarder;
import concurrency.WrappedRunnable;
import continuation.TaskCallable;
import functions.ResultCallback;

// ---- first commit, from line 137
            break;
         }
         case 2: {
            Fa_2 result = (Fa_2)this.firstArg;
            za_2 resp = (za_2)this.secondArg;
            Fa_2.a((ResultCallback)this.target, result, resp);
            break;
         }
         case 3:
            r2_2.a((l2_2)this.target, (r2_2)this.firstArg, (Handler)this.secondArg);
            break;
         case 4:
            v6_2.a((ec_2)this.target, (v6_2)this.firstArg, (String)this.secondArg);
            break;
         case 5: {
            // Wraps the single string in a one-element list for the list handler.
            List list = CommonUtils.asSingletonList((String)this.firstArg);
            UiEventDispatcher dispatcher = (UiEventDispatcher)this.secondArg;
            CallbackDispatcher callback = new CallbackDispatcher(dispatcher, 19);
            ((ListHandler)this.target).handle(list, callback);
            break;
         }
         case 6:
            ActivityHandler.S((ActivityHandler)this.target, (AdjustEvent)this.firstArg, (OnPurchaseVerificationFinishedListener)this.secondArg);
            break;
         case 7:
            ActivityHandler.G((String)this.firstArg, (String)this.secondArg, (ActivityHandler)this.target);
            break;
         case 8: {
            String applicationId = (String)this.target;
            Context context = (Context)this.firstArg;
            String gateKeeperKey = (String)this.secondArg;
            JSONObject gateKeeperJSONObject = com.facebook.internal.f_2.a();
            // An empty result leaves the stored preference and timestamp as they were. The flag
            // below is cleared in both cases.
            if (gateKeeperJSONObject.length() != 0) {
               com.facebook.internal.f_2.d(applicationId, gateKeeperJSONObject);
               context.getSharedPreferences("com.facebook.internal.preferences.APP_GATEKEEPERS", 0).edit()
                       .putString(gateKeeperKey, gateKeeperJSONObject.toString()).apply();
               com.facebook.internal.f_2.e = System.currentTimeMillis();
            }

            com.facebook.internal.f_2.e();
            com.facebook.internal.f_2.b.set(false);
            break;
         }
         case 9: {
            Y_2 loader = (Y_2)this.target;
            M_2 promoBanner = (M_2)this.firstArg;
            Context context = (Context)this.secondArg;
            loader.e(promoBanner, context, new PromoLoadCallback(loader, promoBanner, context));
            break;
         }
         case 10: {
            ExecutorHolder holder = (ExecutorHolder)this.target;
            Object listener = (WorkRunner.Listener)this.secondArg;
            Runnable promise = (Runnable)this.firstArg;
            // Wraps the runnable together with its listener before handing it to the holder's
            // executor.
            WrappedRunnable task = new WrappedRunnable(8, promise, listener);
            holder.executor.execute(task);
            break;
         }
         case 11: {
            TaskCallable contTask = (TaskCallable)this.target;
            Executor executor = (Executor)this.firstArg;
            TaskCompletionSource taskCompletionSource = (TaskCompletionSource)this.secondArg;

            // An exception thrown by the call or while registering the continuation fails the
            // completion source instead of escaping `run`.
            try {
               ((Task)contTask.call()).h(executor, new CompletionForwarder(taskCompletionSource, 25));
            } catch (Exception e) {
               taskCompletionSource.a(e);
            }
