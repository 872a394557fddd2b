/*
 * Lists the stored finger templates of one or more employees as checkable rows and deletes the
 * checked ones. showFingers fills the fingers list and the adapter in the same order, so a row's
 * position is also its index in fingers. The Delete handler reads the checked positions against
 * that list and deletes those templates through Databasehelper. It then rewrites each employee's
 * count and calls showFingers to rebuild both from the database.
 */
package com.Dalverix.UID;

import android.app.ActionBar;
import android.app.Activity;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Dalverix.UID.db.Databasehelper;
import com.belbera.contractor.R;

import java.util.ArrayList;

/**
 * Shows the enrolled fingers of the employees DeleteFinger hands over ("empId", comma-separated)
 * and deletes the checked ones; each employee's enrolled count is set to the fingers left.
 */
public class DeleteEmployeeFinger extends Activity {

    private Databasehelper db;
    /**
     * Built in code rather than from a layout; multiple choice lets several rows be checked at
     * once.
     */
    private ListView list;
    private String[] empIds;
    /**
     * Parallel to the list rows: entry i holds {employee id, template key} of row i.
     */
    private ArrayList<String[]> fingers = new ArrayList<String[]>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(R.layout.layout_abs);
        getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.pink)));
        View view = getActionBar().getCustomView();
        ((TextView) view.findViewById(R.id.mytext)).setText("Delete Finger");
        view.findViewById(R.id.ivSetting).setVisibility(View.GONE);
        view.findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        Button btnDelete = new Button(this);
        btnDelete.setText("Delete");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 lets the list take all the space the button leaves.
        layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(btnDelete);
        setContentView(layout);

        db = new Databasehelper(this);
        // A list such as "12,15" gives two ids; a single id gives a one-element array.
        empIds = getIntent().getStringExtra("empId").split(",");
        showFingers();
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads fingers before showFingers rebuilds it, so the indexes still match the
                // checked rows.
                for (int i = 0; i < fingers.size(); i++) {
                    if (list.isItemChecked(i)) {
                        db.deleteEmployeeFingerData(fingers.get(i)[0], fingers.get(i)[1]);
                    }
                }
                // Recounts every listed employee, not only those with deletions, so each stored
                // count matches the templates that remain.
                for (String empId : empIds) {
                    db.updateiris(empId, String.valueOf(db.fetchFingerscount(empId)));
                }
                Toast.makeText(DeleteEmployeeFinger.this, "Selected fingers have been deleted", Toast.LENGTH_SHORT).show();
                showFingers();
            }
        });
    }

    /** One row per stored template: {employee id, Enrolled_Id}, shown as "name - Finger n". */
    private void showFingers() {
        // Cleared first so a refresh does not append to the old rows.
        fingers.clear();
        ArrayList<String> labels = new ArrayList<String>();
        for (String empId : empIds) {
            String name = db.getSingleRow(empId).getEmp_name();
            Cursor cursor = db.getReadableDatabase().rawQuery("SELECT KEY_ONE FROM ONTIME_FINGER_DATA WHERE KEY_EMPID = ?",
                    new String[]{empId});
            while (cursor.moveToNext()) {
                fingers.add(new String[]{empId, cursor.getString(0)});
                // Numbering restarts for each employee and follows query order, so after deleting
                // Finger 1 of two, the remaining one shows as Finger 1.
                labels.add(name + " - Finger " + (cursor.getPosition() + 1));
            }
            cursor.close();
        }
        // Drops the old checks, which would otherwise stay on the same positions of the new rows.
        list.clearChoices();
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, labels));
    }
}
