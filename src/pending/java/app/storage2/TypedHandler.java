/*
 * Implements several callback interfaces in one class, with the int kind fixed at construction
 * choosing what g and invoke do. g rebuilds objects from a Bundle: kinds 5, 6 and 7 each restore
 * their own type, and every other kind restores a U2.a_2 through its builder. Static helpers cover
 * name matching, parameter-name lookup, string building, logging and process exit, and sneakyThrow
 * lets parseBrightness rethrow any Throwable without declaring it.
 */
package app.storage2;

import S2.C_2;
import S2.G_2;
import S2.v_2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.Layout;
import android.util.Log;

import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.sessions.FirebaseSessionsRegistrar;

import helpers.AppHelper;

public final class TypedHandler implements S2.f_2.a_2, f9.c_2, M9.e_2.a_2, V2.n_2.a_2, V2.n_2.b_2 {

	/**
	 * Selects the branch in g and invoke. The event constructors fix it at 19, 20, 23, 25, 26 or
	 * 28, while the other two constructors take it from the caller.
	 */
	public final int kind;

 public TypedHandler(int kind) {
  this.kind = kind;
 }

 /**
  * Returns the first loop value whose name equals the string: 1 matches "Brightness.light" and 2
  * matches "Brightness.dark". Any other loop value reaches throw null, which raises
  * NullPointerException. A string with no match raises NoSuchFieldException. Both are caught and
  * rethrown through sneakyThrow, so callers receive them unwrapped even though the method declares
  * no checked exception.
  */
 public static int parseBrightness(String value) {
  try {
   for (int brightness : androidx.datastore.preferences.protobuf.s_2.b(2)) {
    String name;
    if (brightness != 1) {
     if (brightness != 2) {
      throw null;
     }
     name = "Brightness.dark";
    } else {
     name = "Brightness.light";
    }
    if (name.equals(value)) {
     return brightness;
    }
   }
   throw new NoSuchFieldException(strings.StringUtil.concat("No such Brightness: ", value));
  } catch (Throwable error) {
   throw sneakyThrow(error);
  }
 }

 /**
  * Maps field codes 1 to 17 onto fixed request parameter names, for example 3 to "madid". Any
  * other code reaches throw null and raises NullPointerException.
  */
 public static String getParameterName(int field) {
  switch (field) {
   case 1:
    return "anon_id";
   case 2:
    return "fb_login_id";
   case 3:
    return "madid";
   case 4:
    return "page_id";
   case 5:
    return "page_scoped_user_id";
   case 6:
    return "ud";
   case 7:
    return "advertiser_tracking_enabled";
   case 8:
    return "application_tracking_enabled";
   case 9:
    return "consider_views";
   case 10:
    return "device_token";
   case 11:
    return "extInfo";
   case 12:
    return "include_dwell_data";
   case 13:
    return "include_video_data";
   case 14:
    return "install_referrer";
   case 15:
    return "installer_package";
   case 16:
    return "receipt_data";
   case 17:
    return "url_schemes";
   default:
    throw null;
  }
 }

 // Terminates the current process; the returned exception is only reached if exiting fails
 public static RuntimeException exitWith(int status, String message) {
  android.os.Process.killProcess(android.os.Process.myPid());
  System.exit(status);
  return new RuntimeException(message);
 }

 /**
  * Appends to the caller's builder, so the returned string also holds whatever the builder already
  * contained.
  */
 public static String appendAndBuild(StringBuilder builder, String first, String second) {
  builder.append(first);
  builder.append(second);
  return builder.toString();
 }

 /**
  * Interleaves the pieces in the order prefix, first, middle, second, suffix: buildMessage(3, "a",
  * "b", 4, "c") yields "a3b4c".
  */
 public static StringBuilder buildMessage(int first, String prefix, String middle, int second, String suffix) {
  return new StringBuilder(prefix).append(first).append(middle).append(second).append(suffix);
 }

 public static void logDebug(int value, String message, String tag) {
  Log.d(tag, new StringBuilder(message).append(value).toString());
 }

 public static void report(String message) {
  // Calling getClass on the instance throws NullPointerException if getInstance returns null,
  // which happens before track runs.
  tracking.Tracker.getInstance().getClass();
  tracking.Tracker.track(message);
 }

 public static void logMatrix(String first, String second, StringBuilder builder, Matrix matrix) {
  // The builder is not cleared, so earlier contents are logged along with the decoded text and the
  // matrix's short form.
  builder.append(AppHelper.decodeString(first, second));
  builder.append(matrix.toShortString());
  logging.Logger.log(builder.toString());
 }

 public static void logMessage(int value, String message, String tag) {
  V2.o_2.h(tag, new StringBuilder(message).append(value).toString());
 }

 /**
  * Returns "" when the package manager reports no installer for this package; otherwise the
  * installer name goes through FirebaseCommonRegistrar.a.
  */
 @Override
 public String a(Context context) {

  String result;

  String name = context.getPackageManager().getInstallerPackageName(context.getPackageName());

  if(name != null)
   result = FirebaseCommonRegistrar.a(name);
  else
   result = "";

  return result;
 }

 @Override
 public void d(Object object, S2.l_2 flags) {
  // The cast throws ClassCastException when the object is not an a3.b_2.
  a3.b_2 listener = (a3.b_2)object;
 }

 @Override
 public S2.f_2 g(Bundle bundle) {
		switch(kind) {

			// Any missing long key falls back to Long.MIN_VALUE + 1, and any missing float key
			// falls back to -Float.MAX_VALUE.
			case 5:
			return new S2.p.e_2(
					bundle.getLong(S2.p.e_2.g, -9223372036854775807L),
					bundle.getLong(S2.p.e_2.h, -9223372036854775807L),
					bundle.getLong(S2.p.e_2.i, -9223372036854775807L),
					bundle.getFloat(S2.p.e_2.j, -3.4028235E38F),
					bundle.getFloat(S2.p.e_2.k, -3.4028235E38F));

			case 6:
			{
			// A missing int key reads as -1, so only a stored 1 passes true.
			v6.e_2.f(bundle.getInt(C_2.a, -1) == 1);

			float percent = bundle.getFloat(v_2.d, -1.0F);

			// A missing percent reads as -1.0, which selects the no-argument constructor instead
			// of passing -1.0 on.
			return percent == -1.0F ? new v_2() : new v_2(percent);
			}

			case 7:
			{
			Bundle mediaItemBundle = bundle.getBundle(G_2.c_2.u);
			S2.p mediaItem =
					mediaItemBundle != null
							? (S2.p) S2.p.n.g(mediaItemBundle)
							: S2.p.g;
			long presentationStartTimeMs = bundle.getLong(G_2.c_2.v, -9223372036854775807L);
			long windowStartTimeMs = bundle.getLong(G_2.c_2.w, -9223372036854775807L);
			long elapsedRealtimeEpochOffsetMs = bundle.getLong(G_2.c_2.x, -9223372036854775807L);
			boolean isSeekable = bundle.getBoolean(G_2.c_2.y, false);
			boolean isDynamic = bundle.getBoolean(G_2.c_2.z, false);
			Bundle liveConfigurationBundle = bundle.getBundle(G_2.c_2.A);
			S2.p.e_2 liveConfiguration =
					liveConfigurationBundle != null
							? (S2.p.e_2) S2.p.e_2.l.g(liveConfigurationBundle)
							: null;
			boolean isPlaceholder = bundle.getBoolean(G_2.c_2.B, false);
			long defaultPositionUs = bundle.getLong(G_2.c_2.C, 0L);
			long durationUs = bundle.getLong(G_2.c_2.D, -9223372036854775807L);
			int firstPeriodIndex = bundle.getInt(G_2.c_2.E, 0);
			int lastPeriodIndex = bundle.getInt(G_2.c_2.F, 0);
			long positionInFirstPeriodUs = bundle.getLong(G_2.c_2.G, 0L);
			G_2.c_2 newTimeline = new G_2.c_2();
			newTimeline.b(
					G_2.c_2.s,
					mediaItem,
					null,
					presentationStartTimeMs,
					windowStartTimeMs,
					elapsedRealtimeEpochOffsetMs,
					isSeekable,
					isDynamic,
					liveConfiguration,
					defaultPositionUs,
					durationUs,
					firstPeriodIndex,
					lastPeriodIndex,
					positionInFirstPeriodUs
			);

			// Assigned after b runs, so the flag read from the bundle is the value the returned
			// object keeps.
			newTimeline.l = isPlaceholder;

			return newTimeline;
			}

			default:
			{
			// Each builder field is set only when its key is present, so absent keys keep the
			// builder's own defaults.
			U2.a_2.a_3 builder = new U2.a_2.a_3();
			CharSequence text = bundle.getCharSequence(U2.a_2.r);
			if (text != null) {
				builder.a = text;
			}
			Layout.Alignment textAlignment = (Layout.Alignment) bundle.getSerializable(U2.a_2.s);
			if (textAlignment != null) {
				builder.c = textAlignment;
			}
			Layout.Alignment multiRowAlignment = (Layout.Alignment) bundle.getSerializable(U2.a_2.t);
			if (multiRowAlignment != null) {
				builder.d = multiRowAlignment;
			}
			Bitmap bitmap = (Bitmap) bundle.getParcelable(U2.a_2.u);
			if (bitmap != null) {
				builder.b = bitmap;
			}
			// Text size and size type are taken only as a pair; if either key is missing, both are
			// skipped.
			if (bundle.containsKey(U2.a_2.v) && bundle.containsKey(U2.a_2.w)) {
				float textSize = bundle.getFloat(U2.a_2.v);
				int textSizeType = bundle.getInt(U2.a_2.w);
				builder.e = textSize;
				builder.f = textSizeType;
			}
			if (bundle.containsKey(U2.a_2.x)) {
				builder.g = bundle.getInt(U2.a_2.x);
			}
			if (bundle.containsKey(U2.a_2.y)) {
				builder.h = bundle.getFloat(U2.a_2.y);
			}
			if (bundle.containsKey(U2.a_2.z)) {
				builder.i = bundle.getInt(U2.a_2.z);
			}
			// Line position and line type are likewise applied only when both keys are present.
			if (bundle.containsKey(U2.a_2.B) && bundle.containsKey(U2.a_2.A)) {
				float line = bundle.getFloat(U2.a_2.B);
				int lineType = bundle.getInt(U2.a_2.A);
				builder.k = line;
				builder.j = lineType;
			}
			if (bundle.containsKey(U2.a_2.C)) {
				builder.l = bundle.getFloat(U2.a_2.C);
			}
			if (bundle.containsKey(U2.a_2.D)) {
				builder.m = bundle.getFloat(U2.a_2.D);
			}
			if (bundle.containsKey(U2.a_2.E)) {
				builder.o = bundle.getInt(U2.a_2.E);
				builder.n = true;
			}
			// Runs after the E check, so n ends true only when key E exists and F holds true. With
			// E present and F absent, o is set but n is reset to false.
			if (!bundle.getBoolean(U2.a_2.F, false)) {
				builder.n = false;
			}
			if (bundle.containsKey(U2.a_2.G)) {
				builder.p = bundle.getInt(U2.a_2.G);
			}
			if (bundle.containsKey(U2.a_2.H)) {
				builder.q = bundle.getFloat(U2.a_2.H);
			}
			return builder.a();
			}
		}
	}

 /**
  * Every branch, including default, only casts the object and calls getClass on it. The visible
  * effects are ClassCastException for a wrong type and NullPointerException for null.
  */
 @Override
 public void invoke(Object object) {
  int currentKind = kind;
  a3.b_2 listener = (a3.b_2)object;

  switch(currentKind) {

   case 19:
   listener.getClass();
   return;

   case 20:
   listener.getClass();
   return;

   case 21:
   listener.getClass();
   return;

   case 23:
   listener.getClass();
   return;

   case 24:
   listener.getClass();
   return;

   case 25:
   listener.getClass();
   return;

   case 26:
   listener.getClass();
   return;

   case 27:
   listener.getClass();
   return;

   case 28:
   listener.getClass();
   return;

   default:
   listener.getClass();
  }
 }

 @Override
 public Object l(f9.q_2 container) {
  return FirebaseSessionsRegistrar.a(container);
 }

 /**
  * The event constructors ignore all their arguments and store only a fixed kind code, so the
  * chosen overload alone decides the kind.
  */
 public TypedHandler(a3.b_2.a_2 event) {
  kind = 28;
 }

 public TypedHandler(a3.b_2.a_2 event, float value) {
  kind = 19;
 }

 public TypedHandler(a3.b_2.a_2 event, int value) {
  kind = 23;
 }

 public TypedHandler(a3.b_2.a_2 event, int value, long first, long second) {
  kind = 26;
 }

 public TypedHandler(a3.b_2.a_2 event, long value) {
  kind = 20;
 }

 public TypedHandler(a3.b_2.a_2 event, Object value, int kind) {
  this.kind = kind;
 }

 public TypedHandler(a3.b_2.a_2 event, String value, long first, long second) {
  kind = 25;
 }

 // Rethrows a checked exception without declaring it
 @SuppressWarnings("unchecked")
 private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
  // Erasure makes the cast unchecked, so the original Throwable is thrown as is. The
  // RuntimeException return type only lets callers write throw in front of the call.
  throw (T) thrown;
 }

}
