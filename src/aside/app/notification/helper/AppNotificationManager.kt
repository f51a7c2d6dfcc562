// Put aside from src/main/java/app/notification/helper/AppNotificationManager.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 17
import app.channel.ChannelAttacher
import app.channel.ChannelPrep
import app.channel.LegacyChannelFactory
import app.channel.util.ChannelUtils

// ---- first commit, from line 23
import app.notification.compat.NotificationBuilder
import app.notification.compat.ProcessFileUtil
import app.notification.compat.ToolClickListener
import app.runner.ChannelConfigurer
import app.runner.Dialog2
