/*
 * A barrier helper for a linear layout solver. addToSolver places one of its own anchors, selected
 * by side, at the outer edge of the widgets it references. It first creates solver variables for
 * its four anchors and picks a strength for its equalities. For each counted widget it adds an
 * inequality that bounds the barrier by that widget's edge, plus an equality that pulls the
 * barrier toward the edge. It then ties its opposite anchor and the parent edges to the barrier.
 * includeAll makes invisible widgets count, copyFrom carries over side, includeAll and margin, and
 * toString lists the referenced widgets.
 */
package app.layout;

import app.base.CallbackDispatcher;
import app.callbacks2.BuilderUtils;
import app.solver.ArrayRow;
import app.solver.LinearSystem;
import app.solver.SolverVariable;
import app.storage2.TypedHandler;

import java.util.HashMap;

public final class BarrierHelper extends ConstraintHelper {
    public int side = 0;
    public boolean includeAll = true;
    public int margin = 0;

    @Override
    public final void addToSolver(LinearSystem linearSystem) {
        ConstraintAnchor constraintAnchor;
        ConstraintAnchor[] constraintAnchorArr = this.anchors;
        // The array is refilled in a fixed order, left, right, top, bottom, so side indexes it
        // directly: 0 left, 1 right, 2 top, 3 bottom. The widgets' anchors[side] is read with the
        // same index.
        constraintAnchorArr[0] = this.left;
        constraintAnchorArr[2] = this.top;
        constraintAnchorArr[1] = this.right;
        constraintAnchorArr[3] = this.bottom;
        for (ConstraintAnchor constraintAnchor2 : constraintAnchorArr) {
            constraintAnchor2.solverVariable = linearSystem.createObjectVariable(constraintAnchor2);
        }
        int i = this.side;
        // A side outside 0..3 leaves only the anchor variables created and adds no constraints.
        if (i >= 0 && i < 4) {
            ConstraintAnchor constraintAnchor3 = this.anchors[i];
            boolean z = true;
            int i2 = 0;
            int i3;
            // i3 becomes 1 when a counted widget stretches along the barrier's axis between two connected anchors
            while (true) {
                if (i2 >= this.widgetCount) {
                    i3 = 0;
                    break;
                }
                ConstraintWidget constraintWidget2 = this.widgets[i2];
                if (this.includeAll || constraintWidget2.isVisible()) {
                    int i4 = this.side;
                    ConstraintWidget.DimensionBehaviour dimensionBehaviour = ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT;
                    if ((i4 == 0 || i4 == 1) && constraintWidget2.dimensionBehaviours[0] == dimensionBehaviour && constraintWidget2.left.target != null && constraintWidget2.right.target != null
                            || (i4 == 2 || i4 == 3) && constraintWidget2.dimensionBehaviours[1] == dimensionBehaviour && constraintWidget2.top.target != null && constraintWidget2.bottom.target != null) {
                        i3 = 1;
                        break;
                    }
                }
                i2++;
            }
            // isConnected records whether the barrier is connected horizontally and z whether it
            // is connected vertically; each is checked against the axis of side.
            int isConnected = (this.left.isConnected() || this.right.isConnected()) ? 1 : 0;
            if (!this.top.isConnected() && !this.bottom.isConnected()) {
                z = false;
            }
            // i5 is the strength of each per-widget equality. For example, with side 0, no
            // stretched widget and a connected left anchor, it becomes 5. If any counted widget is
            // MATCH_CONSTRAINT with both left and right targets, it stays 4.
            int i5 = 4;
            if (i3 == 0) {
                int i6 = this.side;
                if (i6 == 0 && isConnected != 0 || i6 == 2 && z || i6 == 1 && isConnected != 0 || i6 == 3 && z) {
                    i5 = 5;
                }
            }
            for (int i9 = 0; i9 < this.widgetCount; i9++) {
                ConstraintWidget constraintWidget3 = this.widgets[i9];
                if (this.includeAll || constraintWidget3.isVisible()) {
                    SolverVariable createObjectVariable = linearSystem.createObjectVariable(constraintWidget3.anchors[this.side]);
                    ConstraintAnchor constraintAnchor4 = constraintWidget3.anchors[this.side];
                    constraintAnchor4.solverVariable = createObjectVariable;
                    ConstraintAnchor constraintAnchor5 = constraintAnchor4.target;
                    if (constraintAnchor5 == null || constraintAnchor5.owner != this) {
                        constraintAnchor = null;
                    } else {
                        constraintAnchor = constraintAnchor4;
                    }
                    // A widget's own margin counts only when its anchor on this side targets the
                    // barrier itself; otherwise it is 0.
                    int i10 = 0;
                    if (constraintAnchor != null) {
                        i10 = constraintAnchor4.margin;
                    }
                    int i11 = this.side;
                    // Left and top barriers get a lower-than row with offset margin minus the
                    // widget margin, while right and bottom barriers get a greater-than row with
                    // margin plus it. Both use a slack of strength 0. For example, with margin 8
                    // and a widget margin of 3, the offset is 5 for side 0 and 11 for side 1.
                    if (i11 == 0 || i11 == 2) {
                        SolverVariable solverVariable = constraintAnchor3.solverVariable;
                        int i12 = this.margin - i10;
                        ArrayRow arrayRow = linearSystem.createRow();
                        SolverVariable slack = linearSystem.createSlackVariable();
                        slack.strength = 0;
                        arrayRow.createRowLowerThan(solverVariable, createObjectVariable, slack, i12);
                        linearSystem.addConstraint(arrayRow);
                    } else {
                        SolverVariable solverVariable = constraintAnchor3.solverVariable;
                        int i12 = this.margin + i10;
                        ArrayRow arrayRow = linearSystem.createRow();
                        SolverVariable slack = linearSystem.createSlackVariable();
                        slack.strength = 0;
                        arrayRow.createRowGreaterThan(solverVariable, createObjectVariable, slack, i12);
                        linearSystem.addConstraint(arrayRow);
                    }
                    // The inequalities bound the barrier by every counted widget, while these
                    // equalities at strength i5 pull it toward each edge.
                    linearSystem.addEquality(constraintAnchor3.solverVariable, createObjectVariable, this.margin + i10, i5);
                }
            }
            // The barrier's opposite anchor is made equal to its active anchor at strength 8. The
            // active anchor is then tied weakly to both parent edges, at 4 and 0. For example,
            // side 0 sets right equal to left, then relates left to parent right and to parent
            // left.
            if (this.side == 0) {
                linearSystem.addEquality(this.right.solverVariable, this.left.solverVariable, 0, 8);
                linearSystem.addEquality(this.left.solverVariable, this.parent.right.solverVariable, 0, 4);
                linearSystem.addEquality(this.left.solverVariable, this.parent.left.solverVariable, 0, 0);
            } else if (this.side == 1) {
                linearSystem.addEquality(this.left.solverVariable, this.right.solverVariable, 0, 8);
                linearSystem.addEquality(this.left.solverVariable, this.parent.left.solverVariable, 0, 4);
                linearSystem.addEquality(this.left.solverVariable, this.parent.right.solverVariable, 0, 0);
            } else if (this.side == 2) {
                linearSystem.addEquality(this.bottom.solverVariable, this.top.solverVariable, 0, 8);
                linearSystem.addEquality(this.top.solverVariable, this.parent.bottom.solverVariable, 0, 4);
                linearSystem.addEquality(this.top.solverVariable, this.parent.top.solverVariable, 0, 0);
            } else {
                if (this.side == 3) {
                    linearSystem.addEquality(this.top.solverVariable, this.bottom.solverVariable, 0, 8);
                    linearSystem.addEquality(this.top.solverVariable, this.parent.top.solverVariable, 0, 4);
                    linearSystem.addEquality(this.top.solverVariable, this.parent.bottom.solverVariable, 0, 0);
                }
            }
        }
    }

    @Override
    public final boolean isVisible() {
        return true;
    }

    @Override
    public final void copyFrom(ConstraintWidget constraintWidget, HashMap<ConstraintWidget, ConstraintWidget> hashMap) {
        super.copyFrom(constraintWidget, hashMap);
        // The cast assumes the source is also a BarrierHelper; any other widget type throws
        // ClassCastException after the base copy has run.
        BarrierHelper barrierHelper = (BarrierHelper) constraintWidget;
        this.side = barrierHelper.side;
        this.includeAll = barrierHelper.includeAll;
        this.margin = barrierHelper.margin;
    }

    @Override
    public final String toString() {
        // Builds text such as "[Barrier] b1 {w1, w2}" from debugName and each widget's debugName,
        // with a comma separator added before every widget except the first.
        String append = TypedHandler.appendTwo(new StringBuilder("[Barrier] "), this.debugName, " {");
        for (int i = 0; i < this.widgetCount; i++) {
            ConstraintWidget constraintWidget = this.widgets[i];
            if (i > 0) {
                append = CallbackDispatcher.concat2(append, ", ");
            }
            append = BuilderUtils.newBuilderWith(append).append(constraintWidget.debugName).toString();
        }
        return CallbackDispatcher.concat2(append, "}");
    }
}
