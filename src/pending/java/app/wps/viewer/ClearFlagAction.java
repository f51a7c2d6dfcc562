package app.wps.viewer;

import all.documentreader.filereader.office.viewer.wps.wps.WPSViewer2Activity;

import gd.m_2;

import ud.a_2;

/**
 * Whatever id it is built with, invoke clears the activity's converting flag and returns m_2.a.
 */
public final class ClearFlagAction implements a_2 {
    public final int $r8$classId;
    public final WPSViewer2Activity activity;

    public ClearFlagAction(WPSViewer2Activity wPSViewer2Activity, int i) {
        this.$r8$classId = i;
        this.activity = wPSViewer2Activity;
    }

    @Override
    public final Object invoke() {
        switch (this.$r8$classId) {
            case 0:
                this.activity.converting = false;
                return m_2.a;
            case 1:
                this.activity.converting = false;
                return m_2.a;
            default:
                this.activity.converting = false;
                return m_2.a;
        }
    }
}
