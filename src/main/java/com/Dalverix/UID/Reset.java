/*
 * Lists employees from the local database so the user can tick some and reset their stored finger
 * data. onCreate fills branch and area pick lists from Databasehelper, loads a team list through
 * CheckTeamMemberList and wires up search, select-all and submit. CheckTeamMemberList rebuilds the
 * shared data list and installs a fresh CustomAdapter over it. The search box filters through the
 * adapter's Filter, which stores its result in arrFilterData. The submit button reads
 * arrFilterData, so it acts only on ticked rows that are currently listed, and tick state lives in
 * DataModel objects shared by all of these lists.
 */
package com.Dalverix.UID;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Dalverix.UID.db.Databasehelper;
import com.Dalverix.UID.db.Meeting;
import com.belbera.contractor.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

/**
 * Holds the employee rows and the pick-list arrays as fields shared by the listeners, the pickers
 * and the inner adapter set up in onCreate.
 */
public class Reset extends Activity{

    private RecyclerView recyclerView;
    private TextView branch_spinner, area_spinner;
    /**
     * Id and display name of the chosen branch; on load index 0 is chosen, which is 'All' with id
     * '0'.
     */
    public String selectBranch, selectedBranchId;
    Databasehelper dbHelper;
    private EditText textsearch;
    /**
     * Team rows from the last branch or area query, handed to CheckTeamMemberList.
     */
    List<Meeting> addmeetteam = new ArrayList<Meeting>();
    /**
     * Reused in onCreate, first for the branch list query and then for the area list query.
     */
    List<Meeting> addmeet = new ArrayList<Meeting>();
    /**
     * Master list of rows, cleared and refilled by CheckTeamMemberList. An adapter built while the
     * search box is empty shows this same list, so ticks and select-all write straight into it.
     */
    ArrayList<DataModel> data;
    /**
     * branch_name and branch_id are parallel arrays matched by index, and index 0 holds 'All' in
     * both name arrays.
     */
    private String[] branch_name, branch_id, area_name;
    Meeting meet;
    CustomAdapter customAdapter;
    LinearLayout linear_area, linear_branch;
    private ArrayAdapter<String> arrayAdaptor;
    private String branch_id_com, check_value, card_no;
    public String selectimagedata, selectenroll;
    private String Employee_Name, Branch, Department, Designation, email, emp_id, mobile_no, row_num,
            employee_code, usertype1;
    public String selectArea, loginType, strSerialNum, userType, o_name;
    private SharedPreferences conStringPref;
    public String sh_value;
    public String error;
    public String status;
    public String URL;
    public String message;
    private Button btnSubmmit;
    private CheckBox checkAll;
    /**
     * Comma-joined ids of the ticked rows, rebuilt on each submit.
     */
    private StringBuilder strEmpid;
    /**
     * The rows that submit acts on. The CustomAdapter constructor points it at the adapter's list,
     * and each search result replaces it.
     */
    private ArrayList<Reset.DataModel> arrFilterData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empolyee_list);
        // Setting upp custom action bar
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(R.layout.layout_abs);
        View v = getActionBar().getCustomView();
        TextView title = (TextView) v.findViewById(R.id.mytext);
        ImageView ivSetting = (ImageView) v.findViewById(R.id.ivSetting);
        ivSetting.setVisibility(View.GONE);
        ImageView ivBack = (ImageView) v.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title.setText("Employee List");
        strSerialNum = getSharedPreferences("Profile", MODE_PRIVATE).getString("Serial_Number", "");
        // Setting upp the list view
        recyclerView = (RecyclerView) findViewById(R.id.listViewTeam);
        checkAll = (CheckBox) findViewById(R.id.checkAll);
        btnSubmmit = (Button) findViewById(R.id.btnSubmit);
        area_spinner = (TextView) findViewById(R.id.spinner_area);
        linear_area = (LinearLayout) findViewById(R.id.linear_area);
        // Connection string and URL come from the 'conString' preferences and are null when
        // nothing is stored there.
        conStringPref = getApplicationContext().getSharedPreferences("conString", MODE_PRIVATE);
        sh_value = conStringPref.getString("ConnString", null);
        URL = conStringPref.getString("URL", null);
        // Changes in item count do not resize the RecyclerView itself, so it can skip measuring
        // its own bounds on each update.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        data = new ArrayList<>();
        arrFilterData = new ArrayList<>();
        branch_spinner = (TextView) findViewById(R.id.spinner_branch);
        linear_branch = (LinearLayout) findViewById(R.id.linear_branch);
        textsearch = (EditText) findViewById(R.id.search_emp);
        // Empty until the database is read, so the branch and area click handlers show a retry
        // toast instead of opening an empty picker.
        branch_name = new String[0];
        branch_id = new String[0];
        area_name = new String[0];
        textsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Reads the box's full current length; the count argument only gives the size of
                // this one edit.
                int length = textsearch.getText().length();

                // Any text narrows the current adapter. The null check skips filtering when no
                // list has loaded yet.
                if (length > 0) {
                    if (customAdapter != null) {
                        System.out.print(" " + length);
                        customAdapter.getFilter().filter(s.toString());
                    }

                } else {
                    // Clearing the box rebuilds the adapter over the full data list, which also
                    // resets arrFilterData to data so submit again sees every row. Ticks survive
                    // because the same DataModel objects are reused.
                    customAdapter = new Reset.CustomAdapter(data);
                    recyclerView.setAdapter(customAdapter);
                }


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        branch_name = new String[0];
        branch_id = new String[0];
        // The branch row and its text view open the same picker.
        linear_branch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (branch_name.length > 0) {
                    showBranchPicker(getApplicationContext(), branch_name);
                } else {
                    Toast.makeText(getApplicationContext(), " Trying to fetching data from server." +
                            "Please Try again.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        branch_spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (branch_name.length > 0) {
                    showBranchPicker(getApplicationContext(), branch_name);
                } else {
                    Toast.makeText(getApplicationContext(), " Trying to fetching data from server." +
                            "Please Try again.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The area row and its text view behave like the branch pair but use area_name.
        linear_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (area_name.length > 0) {
                    showAreaPicker(getApplicationContext(), area_name);
                } else {
                    Toast.makeText(getApplicationContext(), " Trying to fetching data from server." +
                            "Please Try again.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        area_spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (area_name.length > 0) {
                    showAreaPicker(getApplicationContext(), area_name);
                } else {
                    Toast.makeText(getApplicationContext(), " Trying to fetching data from server." +
                            "Please Try again.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The branch query runs first. Both it and the area query below end in
        // CheckTeamMemberList, so when both return rows the list left on screen is the one from
        // the area query.
        try {
            dbHelper = new Databasehelper(getApplicationContext());
            addmeet = dbHelper.getAllTeam_Branch();
            if (addmeet.size() != 0) {
                int i;

                // One extra slot is added for 'All'. Example: branches 'NORTH ZONE' and 'south'
                // give names ['All', 'North Zone', 'South'] and ids ['0', id of first, id of
                // second], kept in step by index i + 1.
                branch_id = new String[addmeet.size() + 1];
                branch_name = new String[addmeet.size() + 1];
                branch_name[0] = "All";
                branch_id[0] = "0";
                for (i = 0; i < addmeet.size(); i++) {
                    // Lowercasing first makes capitalize give title case to each space-separated
                    // word.
                    branch_name[i + 1] = (WordUtils.capitalize(addmeet.get(i).getBranch().toLowerCase()));
                    branch_id[i + 1] = addmeet.get(i).getBranch_id();

                }
                selectedBranchId = branch_id[0];
                selectBranch = branch_name[0];
                branch_spinner.setText("" + branch_name[0]);

                selectedBranchId = branch_id[0];
                selectBranch = branch_name[0];
                meet = new Meeting();
                // On load selectBranch is always index 0, 'All', so the all-members branch query
                // runs.
                if (selectBranch.equalsIgnoreCase("All")) {
                    addmeetteam = dbHelper.getAllTeam_Member_Branch();
                } else {
                    addmeetteam = dbHelper.getAllTeam_Member(selectBranch);
                }
                CheckTeamMemberList(addmeetteam);

            } else {
                Toast.makeText(getApplicationContext(), "No Record Found.", Toast.LENGTH_SHORT).show();

            }
        } catch (Exception e) {
            // Any exception here is only printed, and the screen keeps whatever state was reached
            // before it.
            e.printStackTrace();

        }
        try {
            dbHelper = new Databasehelper(getApplicationContext());
            addmeet = dbHelper.getAllTeam_Area();
            if (addmeet.size() != 0) {
                int j;

                // Area names are built like the branch names, from each record's getBranch value,
                // with 'All' at index 0 and no id array.
                area_name = new String[addmeet.size() + 1];
                area_name[0] = "All";

                for (j = 0; j < addmeet.size(); j++) {
                    area_name[j + 1] = (WordUtils.capitalize(addmeet.get(j).getBranch().toLowerCase()));


                }

                selectArea = area_name[0];
                branch_spinner.setText("" + area_name[0]);

                selectArea = area_name[0];

                meet = new Meeting();
                // selectArea is 'All' at this point, so the all-members area query runs.
                if (selectArea.equalsIgnoreCase("All")) {
                    addmeetteam = dbHelper.getAllTeam_Member_Area();
                } else {
                    addmeetteam = dbHelper.getAllTeam_Area(selectBranch);
                }
                CheckTeamMemberList(addmeetteam);

            } else {
                Toast.makeText(getApplicationContext(), "No Record Found.", Toast.LENGTH_SHORT).show();

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Select-all sets every row in data, not only the rows a search shows. Filtered lists hold
        // the same objects, so they show the change too.
        checkAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = ((CheckBox) v);
                if (checkBox.isChecked()) {
                    if (data.size() > 0) {
                        for (int i = 0; i < data.size(); i++) {
                            data.get(i).setStatus(true);
                        }
                        if (customAdapter != null) {
                            customAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    if (data.size() > 0) {
                        for (int i = 0; i < data.size(); i++) {
                            data.get(i).setStatus(false);
                        }
                        if (customAdapter != null) {
                            customAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });

        btnSubmmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a comma-joined id string from the ticked rows of arrFilterData and then
                // splits it back. Example: ticked ids 12 and 15 give '12,15,', which is trimmed to
                // '12,15' and split into ['12', '15']. A single tick gives '12' and takes the else
                // branch.
                strEmpid = new StringBuilder();
                if (arrFilterData.size() > 0) {
                    for (int i = 0; i < arrFilterData.size(); i++) {
                        if (arrFilterData.get(i).isStatus()) {
                            strEmpid.append(arrFilterData.get(i).getemp_id());
                            strEmpid.append(",");
                        }
                    }
                    if (strEmpid.length() > 0) {
                        // Drops the trailing comma added after the last id.
                        strEmpid.setLength(strEmpid.length() - 1);
                        if (strEmpid.toString().contains(",")) {
                            String[] arrEmpId = strEmpid.toString().split(",");
                            if (arrEmpId != null) {
                                if (arrEmpId.length > 0) {
                                    for (int i = 0; i < arrEmpId.length; i++) {
                                        // Each id gets both helper calls in turn: its finger data
                                        // is deleted and updateiris is called with '0'.
                                        dbHelper.deleteEmployeeFingerData(arrEmpId[i]);
                                        dbHelper.updateiris(arrEmpId[i], "0");
                                    }
                                }
                            }
                        } else {
                            dbHelper.deleteEmployeeFingerData(strEmpid.toString());
                            dbHelper.updateiris(strEmpid.toString(), "0");
                        }
                        Utils.showDialog(Reset.this, "Information", "Fingers have been reset for selected employees");
                    } else {
                        // Reached when rows are listed but none is ticked.
                        Toast.makeText(Reset.this, "please select at least one employee", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // Reached when no list has loaded or the current search matched nothing.
                    Toast.makeText(Reset.this, "No records found", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows a tappable list of branch names in a dialog. The tapped position indexes branch_id and
     * branch_name directly, so arr_branch_name must be branch_name or an array in the same
     * order.
     */
    public void showBranchPicker(Context context, String[] arr_branch_name) {
        final AlertDialog alert = new AlertDialog.Builder(Reset.this).create();
        alert.setCancelable(true);
        ListView lv = new ListView(context);
        // The ListView sits in a vertical LinearLayout that serves as the dialog's custom view.
        LinearLayout layout = new LinearLayout(getApplicationContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(lv);
        alert.setView(layout);
        arrayAdaptor = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, arr_branch_name);

        arrayAdaptor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        lv.setAdapter(arrayAdaptor);
        arrayAdaptor.notifyDataSetChanged();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the parallel arrays, so the id and the name stay matched.
                selectedBranchId = branch_id[position];
                selectBranch = branch_name[position];
                branch_spinner.setText("" + branch_name[position]);
                meet = new Meeting();
                // 'All' loads every branch member. Any other choice queries by the branch name,
                // not by selectedBranchId.
                if (selectBranch.equalsIgnoreCase("All")) {
                    addmeetteam = dbHelper.getAllTeam_Member_Branch();
                } else {
                    addmeetteam = dbHelper.getAllTeam_Member(selectBranch);
                }
                CheckTeamMemberList(addmeetteam);
                alert.dismiss();
            }
        });
        // show returns at once without waiting for a tap. The lines below therefore run first and
        // set the selection and label back to 'All', and a later tap overwrites them.
        alert.show();
        selectedBranchId = branch_id[0];
        selectBranch = branch_name[0];
        branch_spinner.setText("" + branch_name[0]);

    }

    /**
     * Area counterpart of showBranchPicker. The tapped position indexes area_name, so
     * arr_area_name must be in the same order.
     */
    public void showAreaPicker(Context context, String[] arr_area_name) {
        final AlertDialog alert = new AlertDialog.Builder(Reset.this).create();
        alert.setCancelable(true);
        ListView lv = new ListView(context);
        LinearLayout layout = new LinearLayout(getApplicationContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(lv);
        alert.setView(layout);
        arrayAdaptor = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, arr_area_name);
        arrayAdaptor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        lv.setAdapter(arrayAdaptor);
        arrayAdaptor.notifyDataSetChanged();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes area_name. 'All' loads all area members; any other choice
                // queries by that area name.
                selectArea = area_name[position];
                area_spinner.setText("" + area_name[position]);
                meet = new Meeting();
                if (selectArea.equalsIgnoreCase("All")) {
                    addmeetteam = dbHelper.getAllTeam_Member_Area();
                } else {
                    addmeetteam = dbHelper.getAllTeam_Area(selectArea);
                }
                CheckTeamMemberList(addmeetteam);
                alert.dismiss();
            }
        });
        // As in the branch picker, the selection and label return to 'All' as soon as the dialog
        // opens, before any tap.
        alert.show();
        selectArea = area_name[0];
        area_spinner.setText("" + area_name[0]);
    }

    /**
     * Shows DataModel rows with a tick box, a photo and job details, and filters them by name.
     * dataSet is the list on screen: it starts as the list passed in and is replaced by each
     * filter result.
     */
    public class CustomAdapter extends RecyclerView.Adapter<Reset.CustomAdapter.MyViewHolder> implements Filterable {


        private ArrayList<DataModel> dataSet;

        @Override
        public Filter getFilter() {
            // Android's Filter calls performFiltering on a worker thread and then publishResults
            // on the UI thread.
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();

                    // With nothing to filter on, the current list is kept
                    ArrayList<DataModel> filterResultsData;
                    if (constraint.length() == 0) {
                        filterResultsData = dataSet;

                    } else {
                        // The term is lowercased once here, so getFilteredResults only has to
                        // lowercase the names.
                        filterResultsData = getFilteredResults(constraint.toString().toLowerCase());
                    }
                    results.values = filterResultsData;

                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {

                    // dataSet and arrFilterData are swapped together so the submit button acts on
                    // exactly the rows on screen.
                    dataSet = (ArrayList<DataModel>) results.values;
                    arrFilterData = dataSet;
                    // Uses the activity's customAdapter field, which is this adapter when the
                    // search listener took the filter from it.
                    customAdapter.notifyDataSetChanged();
                }
            };
        }

        /**
         * Always scans the full data list rather than dataSet, so a new term typed after a
         * narrower one still finds every match. Example: 'ra' matches 'Rahul' and 'Kiran' but not
         * 'Sunil'. Each name is lowercased, and the term must already be lowercase.
         */
        protected ArrayList<DataModel> getFilteredResults(String constraint) {
            ArrayList<DataModel> results = new ArrayList<Reset.DataModel>();

            for (Reset.DataModel item : data) {
                if (item.getname().toLowerCase().contains(constraint)) {
                    results.add(item);
                }
            }
            return results;
        }


        /**
         * Holds the views of one card. For this screen the tick box is forced visible and the left
         * arrow is hidden.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            private TextView c_name, show_arrow_left;
            private TextView cID, code, designation, department;
            ImageView imag;
            private CheckBox checkBox;
            LinearLayout linearcheck;

            public MyViewHolder(View itemView) {
                super(itemView);
                this.c_name = (TextView) itemView.findViewById(R.id.name);
                this.cID = (TextView) itemView.findViewById(R.id.emp_id);
                this.show_arrow_left = (TextView) itemView.findViewById(R.id.show_arrow_left);
                this.code = (TextView) itemView.findViewById(R.id.emp_code);
                this.designation = (TextView) itemView.findViewById(R.id.design_emp);
                this.department = (TextView) itemView.findViewById(R.id.depart_emp);
                this.imag = (ImageView) itemView.findViewById(R.id.imageView4);
                this.checkBox = (CheckBox) itemView.findViewById(R.id.teamCheckBox);
                this.linearcheck = (LinearLayout) itemView.findViewById(R.id.linear_checkbox);
                checkBox.setVisibility(View.VISIBLE);

                show_arrow_left.setVisibility(View.GONE);

            }
        }

        public CustomAdapter(ArrayList<DataModel> data) {
            this.dataSet = data;
            // arrFilterData points at the same list, so submit sees every row until a search
            // narrows it.
            arrFilterData = dataSet;

        }


        @Override
        public Reset.CustomAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.teamstatuscardview, parent, false);

            Reset.CustomAdapter.MyViewHolder myViewHolder = new Reset.CustomAdapter.MyViewHolder(view);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(Reset.CustomAdapter.MyViewHolder holder, final int listPosition) {

            TextView textViewID = holder.cID;
            TextView textViewScore = holder.code;
            TextView textViewuserid = holder.department;
            TextView textViewdesignation = holder.designation;
            TextView textViewname = holder.c_name;
            textViewID.setText(dataSet.get(listPosition).getemp_id());
            textViewname.setText(dataSet.get(listPosition).getname());
            textViewuserid.setText(WordUtils.capitalize(dataSet.get(listPosition).getdept().toLowerCase()));
            WordUtils.capitalize(String.valueOf(dataSet.get(listPosition).getemail()).toLowerCase());
            textViewdesignation.setText(WordUtils.capitalize(dataSet.get(listPosition).getdesig().toLowerCase()));
            // The box is set from the model before its listener is attached. setChecked does not
            // fire a click listener, so binding never changes a model.
            holder.checkBox.setChecked(dataSet.get(listPosition).isStatus());
            // The tag carries the row's model, so the click handler updates the object that was
            // bound.
            holder.checkBox.setTag(dataSet.get(listPosition));
            textViewScore.setText(dataSet.get(listPosition).getcode());
            try {

                // imagedata is a Base64 string; when it is null the default picture stays.
                String bb = dataSet.get(listPosition).getimage();
                // The default is set first so a recycled holder never keeps the previous row's
                // photo.
                holder.imag.setImageResource(R.drawable.profile_img);
                if (bb != null) {
                    byte[] image_bytes = Base64.decode(bb, Base64.DEFAULT);
                    Bitmap bitmap_image = BitmapFactory.decodeByteArray(image_bytes, 0, image_bytes.length);
                    holder.imag.setImageBitmap(bitmap_image);
                }
            } catch (Exception e) {
                e.printStackTrace();
                holder.imag.setImageResource(R.drawable.profile_img);
            }
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox checkBox = (CheckBox) v;
                    DataModel contact = (DataModel) checkBox.getTag();
                    contact.setStatus(checkBox.isChecked());
                    // Also writes the state through the row's position in dataSet, as captured at
                    // bind time.
                    dataSet.get(listPosition).setStatus(checkBox.isChecked());
                }
            });

        }


        @Override
        public int getItemCount() {
            // Counts dataSet, so after a search only the matches are shown.
            return dataSet.size();
        }
    }


    /**
     * Rebuilds data from the query rows and installs a new adapter; an empty query only shows a
     * toast and leaves the previous rows and adapter in place. Every row starts unticked and the
     * select-all box is cleared to match. The activity's employee fields are reused as scratch on
     * each pass.
     */
    public void CheckTeamMemberList(List<Meeting> empobj_num) {
        if (empobj_num.size() != 0) {
            data.clear();
            strEmpid = new StringBuilder();
            checkAll.setChecked(false);
            for (int i = 0; i < empobj_num.size(); i++) {
                emp_id = empobj_num.get(i).getEmployee_id();
                employee_code = empobj_num.get(i).getEmployee_code();
                card_no = empobj_num.get(i).getCard_no();
                Employee_Name = empobj_num.get(i).getPerson_name();
                Branch = empobj_num.get(i).getBranch();
                Department = empobj_num.get(i).getDepartment();
                Designation = empobj_num.get(i).getDesignation();
                mobile_no = empobj_num.get(i).getPerson_mob();
                email = empobj_num.get(i).getEmail_id();
                branch_id_com = empobj_num.get(i).getBranch_id();
                selectimagedata = empobj_num.get(i).getImageData();
                selectenroll = empobj_num.get(i).getEnroll();
                data.add(new Reset.DataModel(Employee_Name, employee_code, Department, Designation, false, emp_id, selectimagedata, selectenroll, card_no));
            }
            // A new adapter also resets arrFilterData to data, which drops any earlier search
            // result, while the text in the search box stays.
            customAdapter = new Reset.CustomAdapter(data);
            recyclerView.setAdapter(customAdapter);

        } else {
            Toast.makeText(getApplicationContext(), "No Records Founds.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * One list row. select is the tick state: submit reads it, and the row box and select-all
     * change it. The class is an inner, non-static class, so it can read the activity's fields.
     */
    public class DataModel {
        String name, imagedata, dept, code, desig, emp_id, enroll, card_no;
        boolean select;

        public String getEnroll() {
            return enroll;
        }

        public DataModel(String name, String code, String dept, String desig, boolean select, String emp_id, String imagedata, String enroll, String card_no) {
            this.name = name;
            this.code = code;
            this.dept = dept;
            this.desig = desig;
            this.select = select;
            this.emp_id = emp_id;
            this.imagedata = imagedata;
            this.enroll = enroll;
            this.card_no = card_no;

        }

        /**
         * isStatus and setStatus read and write the select flag.
         */
        public boolean isStatus() {
            return select;
        }

        public void setStatus(boolean select) {
            this.select = select;
        }

        public String getimage() {

            return imagedata;
        }

        public String getname() {

            return name;
        }

        public String getemp_id() {
            return emp_id;
        }

        public String getcode() {
            return code;
        }

        public String getdept() {
            return dept;
        }

        // Returns the e-mail of the last employee loaded into the list
        public String getemail() {
            return email;
        }

        public String getdesig() {
            return desig;
        }

        public String getCard_no() {
            return card_no;
        }


    }
}
