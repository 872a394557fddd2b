/*
 * Lists employees from the local database so the user can tick some and ask for their restore. At
 * start-up the activity reads the serial number and connection settings from shared preferences.
 * It then fills the branch and area pickers and shows every member through CustomAdapter. Picking
 * a branch or area, or typing a search, rebuilds or filters the shared DataModel list; each row's
 * checkbox and the select-all box write the select flag on those same objects. Submit joins the
 * ticked ids from arrFilterData and starts a RestoreAsyncTask in "employee" mode.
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

public class RestoreByEmployee extends Activity
{
    public String strSerialNum;
    /**
     * Rebuilt on every submit and by CheckTeamMemberList, so ids never carry over from an earlier
     * selection.
     */
    private StringBuilder strEmpid;
    private String check_value;
    private RecyclerView recyclerView;
    CustomAdapter customAdapter;
    private EditText textsearch;
    private CheckBox checkAll;
    private Button btnSubmmit;
    Meeting meet;

    public String selectBranch;
    /**
     * Master list of rows for the current branch or area; CheckTeamMemberList clears and refills
     * this same list object in place.
     */
    ArrayList<DataModel> data;
    /**
     * The list Submit reads: the adapter constructor points it at the full list, and each filter
     * result replaces it, so only rows visible after a search are sent.
     */
    private ArrayList<DataModel> arrFilterData;
    public String selectArea;
    public String selectedBranchId;
    private String emp_id, employee_code, Employee_Name, Branch, Department, Designation, branch_id_com, card_no;
    public String selectimagedata;
    public String selectenroll;
    private String usertype1;
    /**
     * branch_name and branch_id are parallel arrays whose index matches the picker row; area_name
     * has no id array.
     */
    private String[] branch_name, area_name, branch_id;
    private String email, mobile_no;
    private TextView branch_spinner, area_spinner;
    private String row_num;
    private ArrayAdapter<String> arrayAdaptor;
    public String sh_value;
    public String error;
    public String URL;
    public String o_name;
    public String loginType;
    public String userType;
    public String message;
    public String status;
    /**
     * Holds the "ConnString" and "URL" values passed to the restore task; either may be null if
     * never saved.
     */
    private SharedPreferences conStringPref;
    List<Meeting> addmeetteam = new ArrayList<>();
    Databasehelper dbHelper;
    List<Meeting> addmeet = new ArrayList<>();
    LinearLayout linear_branch, linear_area;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.empolyee_list);
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(R.layout.layout_abs);

        View view = getActionBar().getCustomView();


        TextView tx = (TextView) view.findViewById(R.id.mytext);
        ImageView ivSetting = (ImageView) view.findViewById(R.id.ivSetting);
        ivSetting.setVisibility(View.GONE);
        ImageView ivBack = (ImageView) view.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Serial number defaults to an empty string when the "Profile" preferences have no entry.
        SharedPreferences pref = getSharedPreferences("Profile", MODE_PRIVATE);
        strSerialNum = pref.getString("Serial_Number", "");
        tx.setText("Employee List");

        recyclerView = (RecyclerView) findViewById(R.id.listViewTeam);
        checkAll = (CheckBox) findViewById(R.id.checkAll);
        btnSubmmit = (Button) findViewById(R.id.btnSubmit);

        conStringPref = getApplicationContext().getSharedPreferences("conString", MODE_PRIVATE);
        sh_value = conStringPref.getString("ConnString", null);
        URL = conStringPref.getString("URL", null);

        //to enable optimization of recyclerview
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        data = new ArrayList<DataModel>();
        arrFilterData = new ArrayList<>();


        branch_spinner = (TextView) findViewById(R.id.spinner_branch);
        linear_branch = (LinearLayout) findViewById(R.id.linear_branch);
        area_spinner = (TextView) findViewById(R.id.spinner_area);
        linear_area = (LinearLayout) findViewById(R.id.linear_area);
        textsearch = (EditText) findViewById(R.id.search_emp);
        branch_name = new String[0];
        branch_id = new String[0];
        area_name = new String[0];

        // Typing filters the current adapter by name; clearing the box puts back a fresh adapter
        // over the full list instead of filtering.
        textsearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int textlength = textsearch.getText().length();
                if (textlength > 0) {
                    // With no adapter yet (no members loaded) typed text is ignored.
                    if (customAdapter != null) {
                        System.out.print(" " + textlength);
                        customAdapter.getFilter().filter(s.toString());
                    }
                } else {
                    // A new adapter also resets arrFilterData to the full list, so Submit again
                    // sees every row.
                    customAdapter = new CustomAdapter(data);
                    recyclerView.setAdapter(customAdapter);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
        branch_name = new String[0];
        branch_id = new String[0];
        area_name = new String[0];
        // The arrays stay empty until a database load below succeeds, so each picker tap shows the
        // toast instead of a dialog.
        linear_branch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (branch_name.length > 0) {
                    showBranchPicker(getApplicationContext(), branch_name);
                } else {
                    Toast.makeText(getApplicationContext(), " Trying to fetching data from server.Please Try again.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        branch_spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (branch_name.length > 0) {
                    showBranchPicker(getApplicationContext(), branch_name);
                } else {
                    Toast.makeText(getApplicationContext(), " Trying to fetching data from server.Please Try again.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        linear_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (area_name.length > 0) {
                    showAreaPicker(getApplicationContext(), area_name);
                } else {
                    Toast.makeText(getApplicationContext(), " Trying to fetching data from server.Please Try again.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        area_spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (area_name.length > 0) {
                    showAreaPicker(getApplicationContext(), area_name);
                } else {
                    Toast.makeText(getApplicationContext(), " Trying to fetching data from server.Please Try again.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Branch load: any exception is only printed, leaving the arrays empty and the pickers
        // disabled.
        try {

            dbHelper = new Databasehelper(getApplicationContext());
            addmeet = dbHelper.getAllTeam_Branch();
            if (addmeet.size() != 0) {
                // One extra slot for the leading "All" entry; for example, 3 branches from the
                // database give arrays of length 4.
                branch_id = new String[addmeet.size() + 1];
                branch_name = new String[addmeet.size() + 1];
                branch_name[0] = "All";
                branch_id[0] = "0";
                for (int i = 0; i < addmeet.size(); i++) {
                    // Names are lower-cased and then title-cased, so "NORTH ZONE" becomes "North
                    // Zone".
                    String cap = WordUtils.capitalize(addmeet.get(i).getBranch().toLowerCase());

                    branch_name[i + 1] = cap;
                    branch_id[i + 1] = addmeet.get(i).getBranch_id();
                }
                selectedBranchId = branch_id[0];
                selectBranch = branch_name[0];

                branch_spinner.setText("" + branch_name[0]);

                selectedBranchId = branch_id[0];
                selectBranch = branch_name[0];

                meet = new Meeting();
                // Index 0 is always "All" here, so the all-branches query is the one that runs at
                // start-up.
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
            e.printStackTrace();
        }

        // Area load runs after the branch load and reuses addmeet, so its member list is the one
        // left on screen.
        try {

            dbHelper = new Databasehelper(getApplicationContext());
            addmeet = dbHelper.getAllTeam_Area();
            if (addmeet.size() != 0) {

                // Same "All"-first layout as the branch array, built from the getBranch value of
                // each area record.
                area_name = new String[addmeet.size() + 1];

                area_name[0] = "All";

                for (int i = 0; i < addmeet.size(); i++) {
                    String cap = WordUtils.capitalize(addmeet.get(i).getBranch().toLowerCase());

                    area_name[i + 1] = cap;
                }
                selectArea = area_name[0];

                branch_spinner.setText("" + area_name[0]);

                selectArea = area_name[0];


                meet = new Meeting();
                // selectArea was just set to "All", so the all-areas member query runs.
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



        // Ticks or unticks every row in the master list; filtered lists hold the same DataModel
        // objects, so visible rows follow too.
        checkAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Is the view now checked?
                boolean checked = ((CheckBox) view).isChecked();

                if (checked)
                {
                    if(data.size()>0)
                    {
                        for(int i=0;i<data.size();i++)
                        {
                            data.get(i).setStatus(true);
                        }
                        if(customAdapter!=null)
                        {
                            customAdapter.notifyDataSetChanged();
                        }
                    }

                } else {
                    if(data.size()>0)
                    {
                        for(int i=0;i<data.size();i++)
                        {
                            data.get(i).setStatus(false);
                        }
                        if(customAdapter!=null)
                        {
                            customAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
        // Collects the ticked rows of arrFilterData into a comma-separated id list and starts the
        // restore when a network is present.
        btnSubmmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(strEmpid==null)
                {
                    strEmpid = new StringBuilder();
                }
                else
                {
                    strEmpid = new StringBuilder();
                }
                // An empty visible list gives "No records found" instead of the selection check.
                if(arrFilterData.size()>0)
                {

                    // Example: rows with ids 12 and 15 ticked give "12,15," before the trailing
                    // comma is trimmed.
                    for(int i=0;i<arrFilterData.size();i++)
                    {
                        if(arrFilterData.get(i).isStatus())
                        {
                            strEmpid.append(arrFilterData.get(i).getemp_id());
                            strEmpid.append(",");
                        }
                    }

                    if(strEmpid.length()>0)
                    {
                        // Drops the last comma, so "12,15," becomes "12,15"; reached only when at
                        // least one id was appended.
                        strEmpid.setLength(strEmpid.length()-1);
                        if(Utils.isNetworkAvailable(RestoreByEmployee.this))
                        {
                            // Passes the joined ids, serial number, the "employee" mode and the
                            // saved connection string and URL; execute starts the task.
                            RestoreAsyncTask backupEmployee = new RestoreAsyncTask(RestoreByEmployee.this,strEmpid.toString(),strSerialNum,"employee",sh_value,URL);
                            backupEmployee.execute();
                        }
                        else
                        {
                            Toast.makeText(RestoreByEmployee.this,"No network found.Please check your internet",Toast.LENGTH_SHORT).show();
                        }

                    }
                    else
                    {
                        Toast.makeText(RestoreByEmployee.this,"please select at least one employee",Toast.LENGTH_SHORT).show();
                    }

                }
                else
                {
                    Toast.makeText(RestoreByEmployee.this,"No records found",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Shows the branch names in a cancelable list dialog; tapping a row reloads the member list
     * for that branch and closes the dialog.
     */
    public void showBranchPicker(Context context, final String[] arr_branch_name) {
        AlertDialog.Builder builder = new AlertDialog.Builder(RestoreByEmployee.this);
        final AlertDialog alert = builder.create();

        alert.setCancelable(true);
        final ListView modeList = new ListView(context);
        LinearLayout layout = new LinearLayout(getApplicationContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(modeList);
        alert.setView(layout);

        //Branch Data Binding from Arrylist to Spinner.
        arrayAdaptor = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, arr_branch_name);
        arrayAdaptor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        modeList.setAdapter(arrayAdaptor);
        arrayAdaptor.notifyDataSetChanged();

        // ListView Item Click Listener
        modeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedBranchId = branch_id[position];
                selectBranch = branch_name[position];

                branch_spinner.setText("" + branch_name[position]);
                meet = new Meeting();
                // "All" loads members of every branch; any other name is passed to the per-branch
                // query.
                if (selectBranch.equalsIgnoreCase("All")) {
                    addmeetteam = dbHelper.getAllTeam_Member_Branch();

                } else {
                    addmeetteam = dbHelper.getAllTeam_Member(selectBranch);
                }

                // Replaces the list and adapter, which also unticks select-all and clears any
                // active search result.
                CheckTeamMemberList(addmeetteam);
                alert.dismiss();
            }

        });
        alert.show();
        // Right after show, the selection and label go back to the first entry ("All") until the
        // user taps a row.
        selectedBranchId = branch_id[0];
        selectBranch = branch_name[0];

        branch_spinner.setText("" + branch_name[0]);


    }
    /**
     * Same dialog pattern as the branch picker, but it filters members by area name and there is
     * no area id.
     */
    public void showAreaPicker(Context context, final String[] arr_area_name)
    {
        AlertDialog.Builder  builder = new AlertDialog.Builder(RestoreByEmployee.this);
        final AlertDialog alert = builder.create();

        alert.setCancelable(true);
        final ListView modeList = new ListView(context);
        LinearLayout layout = new LinearLayout(getApplicationContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(modeList);
        alert.setView(layout);

        //Area Data Binding from Array to the list.
        arrayAdaptor = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, arr_area_name);
        arrayAdaptor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        modeList.setAdapter(arrayAdaptor);
        arrayAdaptor.notifyDataSetChanged();

        // ListView Item Click Listener
        modeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                selectArea = area_name[position];

                area_spinner.setText("" + area_name[position]);
                meet = new Meeting();
                if (selectArea.equalsIgnoreCase("All")) {
                    addmeetteam = dbHelper.getAllTeam_Member_Area();

                } else {
                    // The chosen area name, not the branch, is what is passed to the area query
                    // here.
                    addmeetteam = dbHelper.getAllTeam_Area(selectArea);
                }

                CheckTeamMemberList(addmeetteam);
                alert.dismiss();
            }

        });
        alert.show();
        // As with branches, the area selection and label go back to "All" as soon as the dialog
        // opens.
        selectArea = area_name[0];
        area_spinner.setText("" + area_name[0]);


    }
    /**
     * Turns database records into unticked DataModel rows and installs a new adapter; an empty
     * input keeps the current list and only shows a toast.
     */
    public void CheckTeamMemberList (List<Meeting> inviteeStringList) {
        if (inviteeStringList.size() != 0) {
            // Cleared in place, so any adapter still holding this list also sees it empty until
            // the new one is set.
            data.clear();
            strEmpid = new StringBuilder();
            // Select-all is reset because every new row starts unticked.
            checkAll.setChecked(false);

            for (int i = 0; i < inviteeStringList.size(); i++) {
                // The per-row values pass through activity fields; only the DataModel built below
                // keeps them for each row.
                emp_id = inviteeStringList.get(i).getEmployee_id();
                employee_code = inviteeStringList.get(i).getEmployee_code();
                card_no=inviteeStringList.get(i).getCard_no();
                Employee_Name = inviteeStringList.get(i).getPerson_name();
                Branch = inviteeStringList.get(i).getBranch();
                Department = inviteeStringList.get(i).getDepartment();
                Designation = inviteeStringList.get(i).getDesignation();
                mobile_no = inviteeStringList.get(i).getPerson_mob();
                email = inviteeStringList.get(i).getEmail_id();
                branch_id_com = inviteeStringList.get(i).getBranch_id();
                selectimagedata = inviteeStringList.get(i).getImageData();
                selectenroll = inviteeStringList.get(i).getEnroll();

                // Argument order follows the DataModel constructor: name, code, department,
                // designation, select flag, id, image, enroll, card number.
                data.add(new DataModel(
                        Employee_Name,
                        employee_code,
                        Department,
                        Designation,false,emp_id,selectimagedata,selectenroll,card_no
                ));
            }

            // A new adapter points arrFilterData back at the full list.
            customAdapter = new CustomAdapter(data);
            recyclerView.setAdapter(customAdapter);

        } else {
            Toast.makeText(getApplicationContext(), "No Records Founds.", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * One employee row; the select flag is the checkbox state, shared by every list that holds the
     * same object.
     */
    public class DataModel {
        String name;
        String code;
        String dept;
        String desig;
        String emp_id;
        String imagedata;
        boolean select;
        String enroll,card_no;

        public String getEnroll() {
            return enroll;
        }

        /**
         * The parameter is spelled selcet but fills the select field.
         */
        public DataModel(String name, String code, String dept, String desig, boolean selcet, String emp_id, String imagedata,String enroll,String card_no) {
            this.name = name;
            this.code = code;
            this.dept = dept;
            this.desig = desig;
            this.select = selcet;
            this.emp_id = emp_id;
            this.imagedata=imagedata;
            this.enroll=enroll;
            this.card_no=card_no;
        }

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

        // Returns the activity's last loaded email, not a per-item value
        public String getemail() {
            return email;
        }

        public String getdesig() {
            return desig;
        }
        public String getCard_no()
        {
            return card_no;
        }
    }
    /**
     * Shows DataModel rows with a checkbox and filters them by name through getFilter.
     */
    public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.MyViewHolder> implements Filterable
    {
        /**
         * The rows being shown: the full list after construction, or a filtered copy after
         * publishResults.
         */
        private ArrayList<DataModel> dataSet;




        @Override
        public Filter getFilter()
        {

            // A new Filter is built on each call; performFiltering runs off the UI thread and
            // publishResults runs on it.
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    ArrayList filteredResults=null;
                    // Empty text keeps the current rows unchanged.
                    if (charSequence.length() == 0) {
                        filteredResults=dataSet;
                    }
                    else
                    {
                        // The query is lower-cased to match against lower-cased names.
                        filteredResults = getFilteredResults(charSequence.toString().toLowerCase());
                    }

                    FilterResults results = new FilterResults();
                    results.values = filteredResults;

                    return results;


                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // Both the shown rows and the list Submit reads switch to the filter result
                    // before the list is redrawn.
                    dataSet = (ArrayList<DataModel>) filterResults.values;
                    arrFilterData=dataSet;
                    customAdapter.notifyDataSetChanged();
                }
            };
        }


        /**
         * Always searches the master list, not the current filtered one, so each new query starts
         * from all rows.
         */
        protected ArrayList<DataModel> getFilteredResults(String constraint)
        {

            ArrayList<DataModel> filteredList = new ArrayList<>();

            for (DataModel item : data) {
                // Case-insensitive substring match on the name only: "an" matches "Anita" and
                // "Jordan", but a department or code does not.
                if (item.getname().toLowerCase().contains(constraint)) {
                    filteredList.add(item);

                    continue;
                }


            }
            return filteredList;
        }


        /**
         * Caches the row's views; the arrow is hidden and the checkbox shown for every row.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            private TextView c_name;
            private TextView cID;
            private TextView show_arrow_left;
            private TextView code;
            ImageView imag;
            private TextView designation;
            private TextView department;
            private CheckBox checkBox;
            LinearLayout linearcheck;

            public MyViewHolder(View view) {
                super(view);
                c_name = (TextView) view.findViewById(R.id.name);
                cID = (TextView) view.findViewById(R.id.emp_id);
                show_arrow_left = (TextView) view.findViewById(R.id.show_arrow_left);
                code = (TextView) view.findViewById(R.id.emp_code);
                designation = (TextView) view.findViewById(R.id.design_emp);
                department = (TextView) view.findViewById(R.id.depart_emp);
                imag = (ImageView) view.findViewById(R.id.imageView4);
                checkBox = (CheckBox) view.findViewById(R.id.teamCheckBox);
                linearcheck = (LinearLayout) view.findViewById(R.id.linear_checkbox);
                show_arrow_left.setVisibility(View.GONE);
                checkBox.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Sharing the list passed in means changes to data show up here after
         * notifyDataSetChanged.
         */
        public CustomAdapter(ArrayList<DataModel> data) {
            this.dataSet = data;
            arrFilterData=dataSet;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflated without attaching, so the RecyclerView adds the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.teamstatuscardview, parent, false);

            MyViewHolder myViewHolder = new MyViewHolder(view);
            return myViewHolder;


        }

        /**
         * Fills a possibly recycled holder, so every view, including the checkbox and image, is
         * set again for this position.
         */
        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {

            TextView camp_cID = holder.cID;
            TextView code = holder.code;
            TextView department = holder.department;
            TextView designation = holder.designation;
            TextView camp_name = holder.c_name;

            camp_cID.setText(dataSet.get(position).getemp_id());
            camp_name.setText(dataSet.get(position).getname());
            // Department and designation are title-cased the same way as branch names.
            department.setText(WordUtils.capitalize(dataSet.get(position).getdept().toLowerCase()));
            WordUtils.capitalize(String.valueOf(dataSet.get(position).getemail()).toLowerCase());
            designation.setText(WordUtils.capitalize(dataSet.get(position).getdesig().toLowerCase()));
            // Set from the model on every bind, so a recycled row never shows another employee's
            // tick.
            holder.checkBox.setChecked(dataSet.get(position).isStatus());

            // The tag carries the row's model for the click listener below.
            holder.checkBox.setTag(dataSet.get(position));

            code.setText(dataSet.get(position).getcode());
            try
            {
                String imagedata = dataSet.get(position).getimage();

                // When there is no image the row shows the default picture, not the one the
                // recycled holder last showed.
                holder.imag.setImageResource(R.drawable.profile_img);
                if(imagedata!=null)
                {
                    // The image is a Base64 string decoded to bytes and then to a bitmap.
                    byte[] decodedString = Base64.decode(imagedata, Base64.DEFAULT);
                    Bitmap bmp = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    holder.imag.setImageBitmap(bmp);
                }

            }catch (Exception e)
            {
                e.printStackTrace();
                holder.imag.setImageResource(R.drawable.profile_img);

            }
            // Writes the new checked state back to the model, which the master list, filtered list
            // and Submit all share.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CheckBox cb = (CheckBox) view;
                    DataModel dataModel = (DataModel) cb.getTag();
                     dataModel.setStatus(cb.isChecked());
                     dataSet.get(position).setStatus(cb.isChecked());
                }
            });



        }

        @Override
        public int getItemCount()
        {
            // The count follows whichever list is shown, full or filtered.
            return dataSet.size();
        }
    }

}
