/*
 * Opens and immediately finishes itself in onCreate, showing no content of its own.
 */
package all.documentreader.filereader.office.viewer.ui.act;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class EmptyActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
