// Put aside from src/main/java/tasks/SwitchClickListener.java: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 25
import com.inmobi.media.D8_2;
import com.inmobi.media.d8_2;
import com.my.target.p8_2;

// ---- first commit, from line 80
            case 1: {
                D8_2 renderer = (D8_2) target;
                d8_2 item = (d8_2) argument;
                D8_2.a(renderer, item, view);
                return;
            }

            case 2: {
                p8_2 card = (p8_2) target;
                PageViewHolder holder = (PageViewHolder) argument;
                int clickType = view != card.h ? 1 : 2;
                holder.onItemClick(clickType, view);
                return;
            }

