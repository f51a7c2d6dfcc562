// Put aside from src/main/java/app/dispatch2/ScrollTask.java: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 15
import com.inmobi.media.A_2;
import com.inmobi.media.G1_2;
import com.inmobi.media.v6_2;

// ---- first commit, from line 38
    public ScrollTask(int n, G1_2 g_1_) {
        kind = 3;
        index = n;
        target = g_1_;
    }


// ---- first commit, from line 105
            case 3:
                A_2.b(index, (G1_2) target);
                return;
            default:
                v6_2.a((v6_2) target, index);
                return;
