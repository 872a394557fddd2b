/*
 * Shows the employees stored in the local database as a searchable card list, and sends a tapped
 * employee to another screen chosen by the "screen" extra the activity was started with. onCreate
 * reads the connection string, service URL, finger limit and device serial from shared
 * preferences. It then fills two DataModel lists from one cursor and attaches a name filter to the
 * search box. A tap goes through MyOnClickListener, which finds the row by the card number shown
 * on the card. In enroll mode it runs CheckEmployee, a background SOAP call whose JSON reply
 * decides whether to open EnrollActivity, offer a restore, or offer both. Card colours in the
 * adapter follow each row's enroll count.
 */
package com.Dalverix.UID;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Dalverix.UID.db.Databasehelper;
import com.Dalverix.UID.db.FindData;
import com.belbera.contractor.R;

import java.util.ArrayList;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class EnrollEmployee extends Activity {
    private ProgressDialog pDialog;
    EditText search;
    Databasehelper db;
    private SoapPrimitive response;
    private String results;
    /**
     * The SOAP action and the method name must both match the service operation. Together with
     * NAMESPACE they form the request element built in CheckEmployee.doInBackground.
     */
    private final String SOAP_ACTION_CHECK_EMPLYEE = "http://microsoft.com/webservices/Get_Is_Employee_AlreadyEnrolled_API_NEW";
    private final String METHOD_CHECK_EMPOLYEE = "Get_Is_Employee_AlreadyEnrolled_API_NEW";
    private final String NAMESPACE = "http://microsoft.com/webservices/";
    /**
     * Replaced in onCreate by getAllFindDataWithoutsearch. Its size decides the "No Employee
     * Found" toast, and MyViewHolder's constructor reads texts from it.
     */
    private ArrayList<FindData> arrDownloadList = new ArrayList<FindData>();
    private ListView llList;
    /**
     * sh_value is sent as "constr" in the SOAP call and passed to RestoreAsyncTask, and URL is the
     * endpoint for both. strScreen picks the tap action, strNofinger is the finger limit kept as
     * text, and strSerialNum goes only to the restore task.
     */
    private String sh_value, URL, strScreen, strSerialNum, strNofinger;
    RecyclerView recyclerView;
    View.OnClickListener mOnClickListener;
    /**
     * data is the list that taps search and that the filter scans. filterdata gets its own
     * DataModel objects built from the same cursor rows, and the search watcher switches data to
     * it when the box is cleared.
     */
    ArrayList<DataModel> data, filterdata;
    CustomAdapteforRecycler customAdapteforRecycler;
    CardView card_view;
    Cursor cursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enrollemployee);

        Intent k = getIntent();
        // getExtras() returns null when the launching intent carries no extras. The "screen"
        // string read here selects the branch in openEmployee, so every caller must pass it.
        strScreen = k.getExtras().getString("screen");
//CUSTOM ACTION BAR
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setBackgroundDrawable(
                new ColorDrawable(getResources().getColor(R.color.pink)));
        getActionBar().setCustomView(R.layout.layout_abs);
        View mCustomView = getActionBar().getCustomView();
        TextView mytext = (TextView) mCustomView.findViewById(R.id.mytext);
        ImageView ivSetting = (ImageView) mCustomView.findViewById(R.id.ivSetting);
        ImageView ivBack = (ImageView) mCustomView.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivSetting.setVisibility(View.GONE);
        mytext.setText("Employee List");
//END OF ACTION BAR
        SharedPreferences shConnString = getSharedPreferences("conString", MODE_PRIVATE);
        sh_value = shConnString.getString("ConnString", null);
        URL = shConnString.getString("URL", null);
        SharedPreferences sh = getSharedPreferences("ATTENDENCE_MODE", MODE_PRIVATE);
        // The finger limit defaults to "10" when no mode was saved. onBindViewHolder, openEmployee
        // and onPostExecute all parse it with Integer.parseInt, so the stored value must be a
        // plain integer.
        strNofinger = sh.getString("finger", "10");
        SharedPreferences shSerialNum = getSharedPreferences("Profile", MODE_PRIVATE);
        strSerialNum = shSerialNum.getString("Serial_Number", "");

        // One listener instance is shared by every row view that onCreateViewHolder inflates. It
        // works out the row from the clicked view rather than holding any row of its own.
        mOnClickListener = new MyOnClickListener(getApplicationContext());

        filterdata = new ArrayList<DataModel>();
        db = new Databasehelper(this);
        data = new ArrayList<DataModel>();
        arrDownloadList.clear();
        llList = (ListView) findViewById(R.id.llList);
        search = (EditText)findViewById(R.id.search);
        recyclerView = (RecyclerView) findViewById(R.id.registerlist_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);

        // Two queries feed this screen: a FindData list used only for the empty check and for the
        // holder constructor, and a cursor that becomes the DataModel rows.
        arrDownloadList = db.getAllFindDataWithoutsearch();
        cursor=db.getAllFindDataWithoutsearch1();
        // Cursor columns 1 to 11 map by position onto the DataModel constructor: id, card, name,
        // location, department, designation, join date, picture, status, upload and enroll. Column
        // 0 is never read.
        if(cursor.getCount()>0)
        {
            data.clear();
            if (cursor.moveToFirst()) {
                do {

                    data.add(new DataModel(cursor.getString(1).toString(), cursor.getString(2).toString(), cursor.getString(3),cursor.getString(4),cursor.getString(5),cursor.getString(6),cursor.getString(7),cursor.getString(8),cursor.getString(9),cursor.getString(10),cursor.getString(11)));

                    filterdata.add(new DataModel(cursor.getString(1).toString(), cursor.getString(2).toString(), cursor.getString(3),cursor.getString(4),cursor.getString(5),cursor.getString(6),cursor.getString(7),cursor.getString(8),cursor.getString(9),cursor.getString(10),cursor.getString(11)));

                } while (cursor.moveToNext());

            }

            try {

                // The adapter is only created when the cursor has rows. Otherwise
                // customAdapteforRecycler stays null, which is why the text watcher checks it
                // before filtering.
                customAdapteforRecycler = new CustomAdapteforRecycler(data);
                recyclerView.setAdapter(customAdapteforRecycler);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        // This check looks at the FindData list, not the cursor, so the toast follows the first
        // query's result.
        if (arrDownloadList.size() <=0) {
            Toast.makeText(getApplicationContext(), "No Employee Found", Toast.LENGTH_LONG).show();


        }

        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Non-empty text starts an asynchronous filter whose result replaces the adapter's
                // list. Empty text builds a new adapter over the current data list and only then
                // points data at filterdata.
                if (search.getText().length() > 0) {
                    if (customAdapteforRecycler != null) {
                        customAdapteforRecycler.getFilter().filter(s.toString());
                    }
                } else {
                    customAdapteforRecycler = new CustomAdapteforRecycler(data);
                    data=filterdata;
                    recyclerView.setAdapter(customAdapteforRecycler);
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
    }
    @Override
    protected void onResume() {

        super.onResume();
    }

    public class CustomAdapteforRecycler extends RecyclerView.Adapter<CustomAdapteforRecycler.MyViewHolder> implements Filterable {


        private ArrayList<DataModel> dataSet;

        /**
         * Each call builds a new Filter. Under the Filter contract, performFiltering runs on a
         * worker thread and publishResults runs on the UI thread.
         */
        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    ArrayList<DataModel> filteredResults = null;
                    // An empty constraint hands back the adapter's current list unchanged.
                    if (constraint.length() == 0) {
                        filteredResults = dataSet;
                    } else {
                        // Both the query and each name are lowercased, so matching ignores case.
                        // For example, "ra" matches "RAJ" and "Ravi".
                        filteredResults = getFilteredResults(constraint.toString().toLowerCase());
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = filteredResults;

                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence contraint, FilterResults results) {
                    // The adapter's list reference is swapped, then the outer
                    // customAdapteforRecycler field is told to redraw. That field is the adapter
                    // this filter belongs to whenever the watcher started the filter.
                    dataSet = (ArrayList<DataModel>) results.values; // has the filtered values
                    customAdapteforRecycler.notifyDataSetChanged();  // notifies the data with new filtered values
                }
            };
        }
        /**
         * This method scans the outer data list, not dataSet. Every query therefore starts from
         * the full list instead of narrowing the previous result: typing "ab" and then deleting
         * back to "a" again finds every name containing "a".
         */
        protected ArrayList<DataModel> getFilteredResults(String constraint) {
            ArrayList<DataModel> results = new ArrayList<>();
            for (DataModel item : data) {
                if (item.getEmp_name().toLowerCase().contains(constraint)) {
                    results.add(item);
                }
            }
            return results;
        }
        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView tvName;
            public TextView tvEmpCode;
            public TextView tvDesignation;
            public CardView card_view;
            public ImageView ll;
            public TextView txt_total;
            /**
             * position is never assigned, so it keeps the int default of 0.
             */
            int position;




            public MyViewHolder(View itemView) {
                super(itemView);

                this.tvName = (TextView) itemView.findViewById(R.id.tvEmpName);
                this.tvEmpCode = (TextView) itemView.findViewById(R.id.tvEmpCode);
                this.tvDesignation= (TextView) itemView.findViewById(R.id.tvDesignation);
                this.card_view= (CardView) itemView.findViewById(R.id.card_view);
                // With position at 0, every new holder starts with the texts of the first
                // arrDownloadList entry. onBindViewHolder overwrites them with the row's own
                // values.
                tvName.setText(arrDownloadList.get(position).getEmp_name());
                tvEmpCode.setText(arrDownloadList.get(position).getEmp_id());
                tvDesignation.setText(arrDownloadList.get(position).getEmp_designation());


            }
        }

        public CustomAdapteforRecycler(ArrayList<DataModel> data) {
            this.dataSet = data;
        }

        @Override
        public CustomAdapteforRecycler.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                       int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.downloadrow1, parent, false);

            // Every row shares mOnClickListener, which reads the card number back from the clicked
            // view to find the employee.
            view.setOnClickListener(mOnClickListener);


            MyViewHolder myViewHolder = new CustomAdapteforRecycler.MyViewHolder(view);
            return myViewHolder;
        }

        /**
         * Colours follow the enroll count. "0" gives a white card with black and grey text, and
         * "1" gives one filled colour with white text. Any other value is parsed, so it must be
         * numeric. Both remaining branches use the same fill, so with limit "10", enroll "4" and
         * enroll "12" look alike.
         */
        @Override
        public void onBindViewHolder(CustomAdapteforRecycler.MyViewHolder holder, int listPosition) {
            TextView tvName = holder.tvName;
            TextView tvEmpCode = holder.tvEmpCode;
            TextView tvDesignation = holder.tvDesignation;
            CardView card_view = holder.card_view;

            // Card colour reflects how many fingers are enrolled
            if (dataSet.get(listPosition).getenroll().equalsIgnoreCase("0")) {
                card_view.setCardBackgroundColor(Color.parseColor("#ffffff"));
                tvName.setTextColor(Color.BLACK);
                tvEmpCode.setTextColor(Color.parseColor("#878787"));
                tvDesignation.setTextColor(Color.parseColor("#878787"));


            } else if (dataSet.get(listPosition).getenroll().equalsIgnoreCase("1")) {

                card_view.setCardBackgroundColor(Color.parseColor("#f829a3"));
                tvName.setTextColor(Color.WHITE);
                tvEmpCode.setTextColor(Color.WHITE);
                tvDesignation.setTextColor(Color.WHITE);
            }
            else
            if (Integer.parseInt(dataSet.get(listPosition).getenroll()) <= Integer.parseInt(strNofinger) && Integer.parseInt(dataSet.get(listPosition).getenroll()) > 1)
            {
                card_view.setCardBackgroundColor(Color.parseColor("#ce1883"));
                tvName.setTextColor(Color.WHITE);
                tvEmpCode.setTextColor(Color.WHITE);
                tvDesignation.setTextColor(Color.WHITE);
            }
            else
            {
                card_view.setCardBackgroundColor(Color.parseColor("#ce1883"));
                tvName.setTextColor(Color.WHITE);
                tvEmpCode.setTextColor(Color.WHITE);
                tvDesignation.setTextColor(Color.WHITE);
            }
            tvName.setText(dataSet.get(listPosition).getEmp_name());
            // The card number goes into the tvEmpCode view. openEmployee reads this text back as
            // its lookup key, so whatever is shown here must equal the row's Card_no.
            tvEmpCode.setText(String.valueOf(dataSet.get(listPosition).getCard_no()));
            tvDesignation.setText(String.valueOf(dataSet.get(listPosition).getDesignation()));
        }

        @Override
        public int getItemCount() {
            // The count is the size of whichever list is current, the filtered one or the full
            // one.
            return dataSet.size();
        }
    }

    public class DataModel {
        String empid, Card_no, emp_name, location, department, designation, doj, status, pic, enroll, upload;

        public String getEmpid() {
            return empid;
        }

        public String getCard_no() {
            return Card_no;
        }

        public String getEmp_name() {
            return emp_name;
        }

        public String getLocation() {
            return location;
        }

        public String getDepartment() {
            return department;
        }

        public String getDoj() {
            return doj;
        }

        public String getDesignation() {
            return designation;
        }

        public String getPic() {
            return pic;
        }

        public String getStatus() {
            return status;
        }public String getupload() {
            return upload;
        }

        public String getenroll() {
            return enroll;
        }
        /**
         * The arguments map to fields by position, not by name: canteen goes to location, stat to
         * status, status to upload and enrol to enroll.
         */
        public DataModel(String id, String card, String name, String canteen, String dept, String desig, String dat, String image, String stat , String status, String enrol) {
            this.empid = id;
            this.Card_no = card;
            this.emp_name = name;
            this.location = canteen;
            this.department = dept;
            this.designation = desig;
            this.doj = dat;
            this.pic = image;
            this.status = stat;
            this.upload= status;
            this.enroll=enrol;
        }
    }

    private class MyOnClickListener implements View.OnClickListener {

        private final Context context;

        private MyOnClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            openEmployee(v);
        }

        private void openEmployee(View v) {

            // The adapter position of the tapped view locates its holder. The card number text is
            // then read from that holder's tvEmpCode view.
            int selectedItemPosition = recyclerView.getChildPosition(v);
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForPosition(selectedItemPosition);
            TextView tvEmpCode = (TextView) viewHolder.itemView.findViewById(R.id.tvEmpCode);

            String selectedPatientsEmployee_ID = (String) tvEmpCode.getText();

            // userPic receives the same card-number text as the line above.
            String userPic = (String) tvEmpCode.getText();

            // The search runs over data with no early exit, so each row whose Card_no matches the
            // tapped text triggers the action. Two rows sharing a card number would each fire it.
            for (int i = 0; i < data.size(); i++) {


                if (selectedPatientsEmployee_ID.equals(data.get(i).getCard_no())) {


                    // Enrollment is blocked when the enroll count equals the limit as text or
                    // exceeds it as a number. With limit "10", "10" hits the first toast, "11"
                    // hits the second, and "3" moves on to the network check and CheckEmployee.
                    if (strScreen.equalsIgnoreCase("enroll")) {

                        if (data.get(i).getenroll().equalsIgnoreCase(strNofinger)) {
                            Toast.makeText(getApplicationContext(), "This employee has been registered with max finger you cannot enroll more", Toast.LENGTH_LONG).show();
                        } else if (Integer.parseInt(data.get(i).getenroll()) > Integer.parseInt(strNofinger)) {
                            Toast.makeText(getApplicationContext(), "This employee has been registered with max finger you cannot enroll more", Toast.LENGTH_LONG).show();
                        } else if (Utils.isNetworkAvailable(EnrollEmployee.this)) {

                            String empid = data.get(i).getEmpid();
                            String emp_name = data.get(i).getEmp_name();
                            String doj = data.get(i).getDoj();
                            String card_no = data.get(i).getCard_no();
                            String department = data.get(i).getDepartment();
                            String designation = data.get(i).getDesignation();
                            String pic = data.get(i).getPic();

                            // These arguments fill CheckEmployee's parameters in order, so the
                            // picture value lands in its last parameter, named card_no.
                            new CheckEmployee(empid, emp_name, doj, card_no, department, designation, pic).execute();

                        } else {
                            Toast.makeText(EnrollEmployee.this, "No network found.Please check your internet", Toast.LENGTH_SHORT).show();
                        }
                    } else if (strScreen.equalsIgnoreCase("report")) {
                        if (data.get(i).getenroll().equalsIgnoreCase("0")) {

                            Toast.makeText(EnrollEmployee.this, "This employee is not enrolled,therefore no attendance log", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent in = new Intent(EnrollEmployee.this, MonthWiseReport.class);
                            in.putExtra("emp_id", data.get(i).getEmpid());
                            in.putExtra("emp_name", data.get(i).getEmp_name());
                            in.putExtra("emp_doj", data.get(i).getDoj());
                            in.putExtra("emp_code", data.get(i).getCard_no());
                            in.putExtra("emp_department", data.get(i).getDepartment());
                            in.putExtra("emp_designation", data.get(i).getDesignation());
                            in.putExtra("emp_pic", data.get(i).getPic());
                            startActivity(in);
                            finish();
                        }
                    } else if (strScreen.equalsIgnoreCase("mobileatt")) {
                        Intent in = new Intent(EnrollEmployee.this, Attendance.class);
                        in.putExtra("emp_id", data.get(i).getEmpid());
                        in.putExtra("emp_code", data.get(i).getCard_no());
                        in.putExtra("emp_name", data.get(i).getEmp_name());
                        in.putExtra("emp_designation", data.get(i).getDesignation());
                        startActivity(in);
                        finish();
                    } else {
                        Intent in = new Intent(EnrollEmployee.this, ProfileActivity.class);
                        in.putExtra("emp_id", data.get(i).getEmpid());
                        startActivity(in);
                        finish();
                    }
                }
            }

        }
    }

    /**
     * Asks the web service whether the employee already has enrolled fingers, then opens
     * enrollment or offers a restore. The constructor arguments are stored in fields because the
     * dialog callbacks in onPostExecute run later and read them.
     */
    class CheckEmployee extends AsyncTask<String, String, String> {

        String strId, strName, strDoj, strCode, strdept, strdesig,card_no;

        /**
         * strCode receives the card number. The last parameter receives the picture value and is
         * sent on as "emp_pic".
         */
        public CheckEmployee(String strId, String strName, String strDoj, String strCode, String strdept, String strdesig,String card_no) {

            this.strCode = strCode;
            this.strdept = strdept;
            this.strdesig = strdesig;
            this.strDoj = strDoj;
            this.strId = strId;
            this.strName = strName;
            this.card_no = card_no;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // pDialog is an activity field that onPostExecute dismisses. Because it is not
            // cancelable, the user cannot leave the progress dialog while the request runs.
            pDialog = new ProgressDialog(EnrollEmployee.this);
            pDialog.setMessage("Please wait..");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                // The request carries three string properties in this order: EMP_Id, a fixed
                // Verify_Mode of "FINGER", and the connection string as constr.
                SoapObject request = new SoapObject(NAMESPACE, METHOD_CHECK_EMPOLYEE);
                PropertyInfo sap = new PropertyInfo();
                sap.setName("EMP_Id");
                sap.setValue(strId);
                sap.setType(String.class);
                request.addProperty(sap);

                PropertyInfo sap1 = new PropertyInfo();
                sap1.setName("Verify_Mode");
                sap1.setValue("FINGER");
                sap1.setType(String.class);
                request.addProperty(sap1);

                PropertyInfo sap2 = new PropertyInfo();
                sap2.setName("constr");
                sap2.setValue(sh_value);
                sap2.setType(String.class);
                request.addProperty(sap2);

                // The request uses a SOAP 1.1 envelope. The dotNet flag makes ksoap2 encode the
                // body the way .NET web services expect.
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

                androidHttpTransport.debug = true;
                androidHttpTransport.call(SOAP_ACTION_CHECK_EMPLYEE, envelope);

                // The reply must be a single primitive value, and here it is a JSON text. Any
                // exception, such as a network error or a reply of another shape, sets results to
                // null.
                response = (SoapPrimitive) envelope.getResponse();
                results = response.toString();
                System.out.println("RESULTS... " + results);
            } catch (Exception e) {
                e.printStackTrace();
                results = null;
            }
            return results;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (pDialog.isShowing() && pDialog != null) {
                pDialog.dismiss();
            }

            // A null or malformed result makes the JSONObject constructor throw. The catch below
            // only prints the trace, so the user stays on the list with no message.
            try {
                JSONObject obj = new JSONObject(result);
                boolean status = obj.getBoolean("STATUS");

                // A false STATUS means no prior enrollment, so enrollment starts at index "0".
                // DATA holds a nested JSON string, and an empty DATA leads to no action.
                if (status) {
                    String data = obj.getString("DATA");
                    if (!data.equalsIgnoreCase("")) {
                        JSONObject j = new JSONObject(data);
                        String verifyMode = j.getString("Verify_Mode");

                        // Index is compared with the finger limit. With limit "10", Index "3"
                        // shows a Continue or Restore dialog, Index "10" or "12" shows the
                        // restore-only dialog, and a numerically equal but differently written
                        // Index such as "010" opens enrollment directly.
                        if (verifyMode.equalsIgnoreCase("FINGER")) {
                            // The index is passed to EnrollActivity so enrollment continues from
                            // the count already recorded.
                            String index = j.getString("Index");

                            if (Integer.parseInt(j.getString("Index")) < Integer.parseInt(strNofinger)) {

                                AlertDialog.Builder builder = new AlertDialog.Builder(EnrollEmployee.this);
                                builder.setMessage(j.getString("Index")+" Finger has been enrolled.do you want to enroll another Finger or restore");
                                builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent in = new Intent(EnrollEmployee.this, EnrollActivity.class);
                                        in.putExtra("emp_id", strId);
                                        in.putExtra("emp_name", strName);
                                        in.putExtra("emp_doj", strDoj);
                                        in.putExtra("emp_code", strCode);
                                        in.putExtra("emp_department", strdept);
                                        in.putExtra("emp_designation", strdesig);
                                        in.putExtra("emp_pic", card_no);
                                        in.putExtra("index", index);
                                        startActivity(in);
                                        finish();
                                        dialog.dismiss();
                                    }
                                });
                                // Restore sends the employee id, device serial, the fixed type
                                // "employee", the connection string and the URL to
                                // RestoreAsyncTask. It runs only when a network is available.
                                builder.setNegativeButton("Restore", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        if (Utils.isNetworkAvailable(EnrollEmployee.this)) {
                                            new RestoreAsyncTask(EnrollEmployee.this, strId, strSerialNum, "employee", sh_value, URL).execute();
                                        } else {
                                            Toast.makeText(EnrollEmployee.this, "No network found.Please check your internet", Toast.LENGTH_SHORT).show();
                                        }
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();


                            } else if (!j.getString("Index").equalsIgnoreCase(strNofinger) && Integer.parseInt(j.getString("Index")) <= Integer.parseInt(strNofinger)) {

                                Intent in = new Intent(EnrollEmployee.this, EnrollActivity.class);
                                in.putExtra("emp_id", strId);
                                in.putExtra("emp_name", strName);
                                in.putExtra("emp_doj", strDoj);
                                in.putExtra("emp_code", strCode);
                                in.putExtra("emp_department", strdept);
                                in.putExtra("emp_designation", strdesig);
                                in.putExtra("emp_pic", card_no);
                                in.putExtra("index", index);
                                startActivity(in);
                                finish();

                            } else {

                                // The positive button is labelled Cancel and only closes the
                                // dialog, while Restore sits on the negative button.
                                AlertDialog.Builder builder = new AlertDialog.Builder(EnrollEmployee.this);
                                builder.setMessage("Do you want to restore");
                                builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.setNegativeButton("Restore", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {

                                        if (Utils.isNetworkAvailable(EnrollEmployee.this)) {
                                            new RestoreAsyncTask(EnrollEmployee.this, strId, strSerialNum, "employee", sh_value, URL).execute();
                                        } else {
                                            Toast.makeText(EnrollEmployee.this, "No network found.Please check your internet", Toast.LENGTH_SHORT).show();
                                        }
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                            }
                        } else {
                            Intent in = new Intent(EnrollEmployee.this, EnrollActivity.class);
                            in.putExtra("emp_id", strId);
                            in.putExtra("emp_name", strName);
                            in.putExtra("emp_doj", strDoj);
                            in.putExtra("emp_code", strCode);
                            in.putExtra("emp_department", strdept);
                            in.putExtra("emp_designation", strdesig);
                            in.putExtra("emp_pic", card_no);
                            in.putExtra("index", "0");
                            startActivity(in);
                            finish();
                        }
                    }

                } else {
                    Intent in = new Intent(EnrollEmployee.this, EnrollActivity.class);
                    in.putExtra("emp_id", strId);
                    in.putExtra("emp_name", strName);
                    in.putExtra("emp_doj", strDoj);
                    in.putExtra("emp_code", strCode);
                    in.putExtra("emp_department", strdept);
                    in.putExtra("emp_designation", strdesig);
                    in.putExtra("emp_pic", card_no);
                    in.putExtra("index", "0");
                    startActivity(in);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
