// Put aside from src/main/java/app/notification/NotificationHelper.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 14
import app.channel.ChannelSetup
import app.channel.DefaultChannelSetup
import app.channel.DefaultChannels

// ---- first commit, from line 19
import app.compat.Api29ChannelConfig
import app.compat.Api29DefaultChannelConfig
import app.constants.Constants
