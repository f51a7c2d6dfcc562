/*
 * Gathers one-line static wrappers around Android framework calls, each forwarding its arguments
 * unchanged to a single platform constructor, getter or builder setter, so callers reach these
 * APIs through one class.
 */
package app.storage2;

import android.app.Notification;
import android.app.job.JobInfo;
import android.media.AudioRouting;
import android.media.MediaCodec;
import android.os.LocaleList;
import android.widget.RemoteViews;

import java.util.Locale;
import java.util.function.Consumer;

public final class ApiCompat {
 /**
  * The cast throws ClassCastException when the object does not implement the routing listener
  * interface.
  */
 public static AudioRouting.OnRoutingChangedListener toRoutingListener(Object object) { return (AudioRouting.OnRoutingChangedListener)object; }

 public static MediaCodec.CryptoInfo.Pattern enclosedPattern(int encryptBlocks, int skipBlocks){ return new MediaCodec.CryptoInfo.Pattern(encryptBlocks, skipBlocks); }

 public static Locale firstLocale(LocaleList object) { return object.get(0); }

 public static void addContentUris(JobInfo.Builder builder, JobInfo.TriggerContentUri uri) { builder.addTriggerContentUri(uri); }

 public static void applyConsumer(String string, Consumer consumer) { consumer.accept(string); }

 /**
  * The boolean goes to setAllowGeneratedReplies on the action builder, whatever the parameter is
  * called.
  */
 public static void roundedCorners(Notification.Action.Builder builder, boolean rounded) { builder.setAllowGeneratedReplies(rounded); }

 public static void headsUpView(Notification.Builder builder, RemoteViews remoteViews) { builder.setCustomHeadsUpContentView(remoteViews); }

}
