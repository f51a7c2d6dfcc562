// Put aside from src/main/java/app/dispatch2/ViewerUpdateTask.java: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 64
            case 3:
                R1_2.x((R1_2) target, index);
                return;
            case 4:
                m6_2.a((m6_2) target, index);
                return;
            default:
                io.flutter.plugin.platform.c_2 plugin = ((io.flutter.plugin.platform.d_2) target).b;
                // Flag 4 is the fullscreen system UI flag.
                if ((index & 4) == 0) {
                    Uc.i_2 channel = plugin.b;
                    List list = Arrays.asList(new Boolean[]{Boolean.TRUE});
                    channel.a.a("SystemChrome.systemUIChange", list, null);
                    return;
                }
                Uc.i_2 channel2 = plugin.b;
                List list2 = Arrays.asList(new Boolean[]{Boolean.FALSE});
                channel2.a.a("SystemChrome.systemUIChange", list2, null);
                return;
