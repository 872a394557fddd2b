/*
 * Shows the locally stored employees as a searchable list of cards and sends a tapped employee to
 * a fingerprint enrollment check, a month-wise report or a profile, depending on the "screen"
 * extra. onCreate reads the server URL, connection string, finger limit and device serial from
 * shared preferences, loads database rows into DataModel lists and binds them to
 * CustomAdapteforRecycler. MyOnClickListener finds the tapped card's code in the data list. On the
 * enroll screen it then starts CheckEmployee, which asks a SOAP service about the employee's
 * enrolled fingers and, from the JSON reply, opens EnrollActivity or offers a restore.
 */
package com.belbera.contractor;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belbera.contractor.db.Databasehelper;
import com.belbera.contractor.db.FindData;

import java.util.ArrayList;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class EnrollEmployee extends Activity {

	Databasehelper db;
	/**
	 * Backs the adapter and the tap lookup. It is filled from the cursor in onCreate and is
	 * pointed at filterdata once the search box is cleared.
	 */
	ArrayList<DataModel> data;
	EditText search;
	Cursor cursor;
	
	/**
	 * Shared by every CheckEmployee run: it is created in onPreExecute and dismissed in
	 * onPostExecute.
	 */
	private ProgressDialog pDialog;
	/**
	 * FindData rows from a separate database query. They decide the empty-list toast and prefill
	 * new view holders.
	 */
	private ArrayList<FindData> arrDownloadList = new ArrayList<FindData>();

	private ListView llList;
	/**
	 * The "screen" extra. "enroll" and "report" select those tap actions, and any other value
	 * opens the profile.
	 */
	private String strScreen;
	/**
	 * Connection string sent as the constr SOAP property and passed to RestoreAsyncTask. It stays
	 * null if it was never saved.
	 */
	private String sh_value;
	/**
	 * Endpoint for HttpTransportSE and RestoreAsyncTask, read from the same conString preferences.
	 */
	private String URL;
	
	private final String SOAP_ACTION_CHECK_EMPLYEE = "http://microsoft.com/webservices/Get_Is_Employee_AlreadyEnrolled_API_NEW";
	private final String METHOD_CHECK_EMPOLYEE = "Get_Is_Employee_AlreadyEnrolled_API_NEW";
	private final String NAMESPACE = "http://microsoft.com/webservices/";
	/**
	 * The finger limit is kept as a string (default "10") and parsed wherever it is compared. The
	 * serial number defaults to an empty string.
	 */
	private String strNofinger,strSerialNum;
	
	private SoapPrimitive response;
	RecyclerView recyclerView;
	CustomAdapteforRecycler customAdapteforRecycler;
	/**
	 * A second, independent copy of the same rows as data, built in the same cursor loop.
	 */
	ArrayList<DataModel> filterdata;
	CardView card_view;
	/**
	 * Holds the last SOAP answer; doInBackground writes it and then returns it.
	 */
	private String results;
	/**
	 * One listener instance shared by every inflated row view.
	 */
	View.OnClickListener mOnClickListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enrollemployee);
		Bundle b = getIntent().getExtras();
		// getExtras() returns null when the launching intent carries no extras, so callers must
		// always pass "screen".
		strScreen = b.getString("screen");
	
		ActionBar ab = getActionBar();
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		ab.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
				R.color.pink)));
		ab.setCustomView(R.layout.layout_abs);

		View v = getActionBar().getCustomView();

		TextView mytext = (TextView) v.findViewById(R.id.mytext);
		ImageView iv_back = (ImageView) v.findViewById(R.id.ivBack);
		ImageView iSetting = (ImageView) v.findViewById(R.id.ivSetting);
		
		iv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The settings icon of the shared action bar layout is hidden on this screen.
		iSetting.setVisibility(View.GONE);
		mytext.setText("Employee List");
		
		// A missing ConnString or URL stays null. The finger limit falls back to "10" and the
		// serial to an empty string.
		SharedPreferences sh = getSharedPreferences("conString", MODE_PRIVATE);
		sh_value = sh.getString("ConnString", null);
		URL = sh.getString("URL", null);
		
		SharedPreferences shAtt = getSharedPreferences("ATTENDENCE_MODE", MODE_PRIVATE);
		strNofinger = shAtt.getString("finger", "10");
		
		SharedPreferences shS = getSharedPreferences("Profile", MODE_PRIVATE);
		strSerialNum = shS.getString("Serial_Number", "");
		
		mOnClickListener = new MyOnClickListener(this.getApplicationContext());
		
		filterdata = new ArrayList<EnrollEmployee.DataModel>();
		db = new Databasehelper(this);
		data = new ArrayList<DataModel>();
		arrDownloadList.clear();
		llList=(ListView)findViewById(R.id.llList);
		search = (EditText) findViewById(R.id.search);
		recyclerView = (RecyclerView) findViewById(R.id.registerlist_view);
		// A fixed size lets RecyclerView skip re-measuring itself when the adapter contents
		// change.
		recyclerView.setHasFixedSize(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		// arrDownloadList and the cursor come from two separate queries. Only the cursor rows are
		// shown, while arrDownloadList decides whether the empty toast appears.
		arrDownloadList = db.getAllFindDataWithoutsearch();	
		cursor = db.getAllFindDataWithoutsearch1();
		// With no rows the adapter is never created. customAdapteforRecycler then stays null and
		// typing is ignored until the box is cleared.
		if (cursor.getCount() > 0) {
			data.clear();
			if (cursor.moveToFirst()) {
				do {
					// Column 0 is skipped. Columns 1 to 11 map in order to empid, Card_no,
					// emp_name, location, department, designation, doj, pic, status, upload and
					// enroll. Separate objects are built so data and filterdata share no elements.
					data.add(new DataModel(cursor.getString(1).toString(),
							cursor.getString(2).toString(),
							cursor.getString(3),
							cursor.getString(4),
							cursor.getString(5),
							cursor.getString(6),
							cursor.getString(7),
							cursor.getString(8),
							cursor.getString(9),
							cursor.getString(10),
							cursor.getString(11)));
					filterdata.add(new DataModel(cursor.getString(1).toString(),
							cursor.getString(2).toString(),
							cursor.getString(3),
							cursor.getString(4),
							cursor.getString(5),
							cursor.getString(6),
							cursor.getString(7),
							cursor.getString(8),
							cursor.getString(9),
							cursor.getString(10),
							cursor.getString(11)));
				} while (cursor.moveToNext());
			}
			try
	        {
				customAdapteforRecycler = new CustomAdapteforRecycler(data);
	            recyclerView.setAdapter(customAdapteforRecycler);
	        }
	        catch(Exception e){e.printStackTrace();}
			
		}
		if(arrDownloadList.size()<=0)
		{
			Toast.makeText(getApplicationContext(), "No Employee Found", Toast.LENGTH_LONG).show();
		}
		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {
				// Any non-empty text filters through the adapter's Filter. The null check covers
				// the case where no rows were loaded.
				if (search.getText().length() > 0) {
					if (customAdapteforRecycler != null)
	                {
	                 
	                    // Filtering is asynchronous: matching runs on the Filter's worker thread,
	                    // and the list changes only when publishResults runs on the UI thread.
	                    customAdapteforRecycler.getFilter().filter(cs.toString());
	                }
				} else {
					// Clearing the box rebuilds the adapter over the current data list so every
					// row shows again. data is then pointed at filterdata, so later searches and
					// taps read that copy.
					customAdapteforRecycler = new CustomAdapteforRecycler(data);
					data = filterdata;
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

	/**
	 * One employee row as read from the cursor. Its fields are package-visible and also exposed
	 * through the getters that the adapter and the click handler use.
	 */
	public class DataModel {
		
		 String empid;
		 String Card_no;
		 String emp_name;
		 String location;
		 String department;
		 String designation;
		 String doj;
		 String pic;
		 String status;
		 String upload;
		 /**
		  * Read as a number: "0" means not enrolled. A value equal to or above strNofinger blocks
		  * further enrollment, and values in between choose the card colour.
		  */
		 String enroll;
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
			 }
		 public String getupload() {
			  return upload;
			 }
		 public String getenroll() {
			  return enroll;
			 }
		 /**
		  * The parameter order matches cursor columns 1 to 11 in onCreate.
		  */
		 public DataModel(String empid,
		   String Card_no, String emp_name, String location, String department, String designation, String doj, String pic,String status, String upload, String enroll) {
		  this.empid = empid;
		  this.Card_no = Card_no;
		  this.emp_name = emp_name;
		  this.location = location;
		  this.department = department;
		  this.designation = designation;
		  this.doj = doj;
		  this.pic = pic;
		  this.status = status;
		  this.upload = upload;
		  this.enroll = enroll;
		 }
		}
	
	 /**
	  * Displays dataSet as cards and filters it by employee name. The filter swaps dataSet as a
	  * whole rather than editing it in place.
	  */
	 public class CustomAdapteforRecycler extends RecyclerView.Adapter<CustomAdapteforRecycler.MyViewHolder>  implements Filterable{
		  private ArrayList<DataModel> dataSet;
		 /**
		  * A new Filter is built on every call, which means on each keystroke in the search box.
		  */
		 @Override
		    public Filter getFilter() {
		        return new Filter() 
			        {
			            @Override
			            protected FilterResults performFiltering(CharSequence charSequence) 
			            {
			                ArrayList<DataModel>  filteredResults = null;
			                // An empty constraint returns the current dataSet unchanged. The
			                // search watcher never sends one, because it rebuilds the adapter
			                // instead.
			                if (charSequence.length() == 0) {
			                    filteredResults = dataSet;
			                } else {
			                    // Lowercasing both the constraint and each name makes the match
			                    // case-insensitive; for example "ram" matches "Ramesh".
			                    filteredResults = getFilteredResults(charSequence.toString().toLowerCase());
			                }

			                FilterResults results = new FilterResults();
			                results.values = filteredResults;

			                return results;
			            }

			            @Override
			            protected void publishResults(CharSequence constraint, FilterResults results)
			            {
			                // Replaces the shown list and redraws through the activity's adapter
			                // field. That field is this adapter, because the watcher filters
			                // through it.
			                dataSet = (ArrayList<DataModel>) results.values;
			                customAdapteforRecycler.notifyDataSetChanged();
			            }
			         };
		 }
		 
		 /**
		  * Always scans the activity's full data list, not dataSet. Each keystroke therefore
		  * filters all rows, and narrowing from "ra" to "ram" does not depend on the earlier
		  * result.
		  */
		 protected ArrayList<DataModel> getFilteredResults(String constraint) 
		    {
		        ArrayList<DataModel>  results = new ArrayList<DataModel>();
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
		        public TextView txt_total;
		        public ImageView ll;
		        /**
		         * position is never assigned, so it stays 0.
		         */
		        int position;
		        public MyViewHolder(View itemView) {
		            super(itemView);

		            this.tvName = (TextView) itemView.findViewById(R.id.tvEmpName);
		            this.tvEmpCode = (TextView)itemView.findViewById(R.id.tvEmpCode);
		            this.tvDesignation = (TextView)itemView.findViewById(R.id.tvDesignation);
		            this.card_view = (CardView)itemView.findViewById(R.id.card_view);
		           
		            // The constructor fills the texts from the first arrDownloadList entry.
		            // onBindViewHolder replaces them before the row is shown.
		            tvName.setText(arrDownloadList.get(this.position).getEmp_name());
		            tvEmpCode.setText(arrDownloadList.get(this.position).getEmp_id());
		            tvDesignation.setText(arrDownloadList.get(this.position).getEmp_designation());
		         
		        }

		    }

		    public CustomAdapteforRecycler(ArrayList<DataModel> data) {
		        this.dataSet = data;
		    
		    }

		    @Override
		    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		        // Every row view gets the shared mOnClickListener. The tapped row is worked out
		        // later from the view, not from a captured position.
		        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.downloadrow1, parent, false);
		         
		        view.setOnClickListener(mOnClickListener);
		        MyViewHolder myViewHolder = new MyViewHolder(view);
		        return myViewHolder;
		    }

		    @Override
		    public void onBindViewHolder(MyViewHolder holder, final int listPosition) {
		       
		        TextView tvName = holder.tvName;
		        TextView tvEmpCode = holder.tvEmpCode;
		        TextView tvDesignation = holder.tvDesignation;
		        

		        CardView card_view = holder.card_view;
		        
		     
		        // Each branch sets the card colour and all three text colours because holders are
		        // recycled; an unset colour would carry over from the previous row. "0" gives a
		        // white card with black and grey text.
		        if(dataSet.get(listPosition).getenroll().equalsIgnoreCase("0"))
		     	{
		     		   card_view.setCardBackgroundColor(Color.parseColor("#ffffff"));
		     		  tvName.setTextColor(Color.BLACK);
		     		 tvEmpCode.setTextColor(Color.parseColor("#878787"));
		     		 tvDesignation.setTextColor(Color.parseColor("#878787"));
		     	}
		     	else if(dataSet.get(listPosition).getenroll().equalsIgnoreCase("1"))
		     	{
		     		// "1" gives the lighter pink card with white text.
		     		card_view.setCardBackgroundColor(Color.parseColor("#f829a3"));
		     		tvName.setTextColor(Color.WHITE);
		     		tvEmpCode.setTextColor(Color.WHITE);
		     		tvDesignation.setTextColor(Color.WHITE);
		     		
		     	}
		     	else if(Integer.parseInt(dataSet.get(listPosition).getenroll())<=Integer.valueOf(strNofinger) && Integer.parseInt(dataSet.get(listPosition).getenroll())>1)
		     	{
		     		card_view.setCardBackgroundColor(Color.parseColor("#ce1883"));
		     		tvName.setTextColor(Color.WHITE);
		     		tvEmpCode.setTextColor(Color.WHITE);
		     		tvDesignation.setTextColor(Color.WHITE);
		     	}else
		     	{
		     		// Anything else, such as "12" with the limit "10", gets the same darker card.
		     		card_view.setCardBackgroundColor(Color.parseColor("#ce1883"));
		     		tvName.setTextColor(Color.WHITE);
		     		tvEmpCode.setTextColor(Color.WHITE);
		     		tvDesignation.setTextColor(Color.WHITE);
		     	}

		        tvName.setText(dataSet.get(listPosition).getEmp_name());
		        // String.valueOf turns a null card number or designation into the text "null"
		        // instead of throwing.
		        tvEmpCode.setText(String.valueOf(dataSet.get(listPosition).getCard_no()));
		        tvDesignation.setText(String.valueOf(dataSet.get(listPosition).getDesignation()));
		        
		    }

		    @Override
		    public int getItemCount() {
		        // Counts the currently displayed list, so after filtering only the matches are
		        // counted.
		        return dataSet.size();
		    }
	}
	
	private class MyOnClickListener implements OnClickListener {

	        private final Context context;

	        private MyOnClickListener(Context context) {
	            this.context = context;
	        }

	        @Override
	        public void onClick(View v) {
	        	openEmployee(v);
	        }

	        private void openEmployee(View v)
	        {
	        	
	            // The tapped view is mapped back to its adapter position and holder. The card
	            // number is then read from the displayed text rather than from dataSet.
	            int selectedItemPosition = recyclerView.getChildPosition(v);
	            RecyclerView.ViewHolder viewHolder
	                    = recyclerView.findViewHolderForPosition(selectedItemPosition);
	            TextView CardnoView = (TextView) viewHolder.itemView.findViewById(R.id.tvEmpCode);
	            String  selectedCard = (String) CardnoView.getText();
	            String  selectedName = (String) CardnoView.getText();
	            Intent intent ;
	            // Matching is by card number against data, not against the filtered dataSet. Every
	            // row with that card number triggers the actions below, so a repeated card number
	            // would start several tasks or activities.
	            for(int i=0;i<data.size();i++)
	            {
	            	if(selectedCard.equals(data.get(i).getCard_no()))
	            	{
	            		// On the enroll screen the limit is checked locally first. With
	            		// strNofinger "10", enroll "10" or "11" shows the max-finger toast, while
	            		// "4" goes on to the server check.
	            		if(strScreen.equalsIgnoreCase("enroll"))
	            		{
	            			if(data.get(i).getenroll().equalsIgnoreCase(strNofinger))
	            			{
	            				Toast.makeText(getApplicationContext(), "This employee has been registered with max finger you cannot enroll more", Toast.LENGTH_LONG).show();
	            			}
	            			else if(Integer.parseInt(data.get(i).getenroll())>Integer.parseInt(strNofinger))
	            			{
	            				Toast.makeText(getApplicationContext(), "This employee has been registered with max finger you cannot enroll more", Toast.LENGTH_LONG).show();
	            			}
	            			else
	            			{
	            				// CheckEmployee needs the network for its SOAP call. The row's
	            				// fields are handed over so the follow-up activity can start
	            				// without reading data again.
	            				if(Utils.isNetworkAvailable(EnrollEmployee.this))
	       					 {
	            					String strEmpId = data.get(i).getEmpid();
	       		               	 	String Name = data.get(i).getEmp_name();
	       		               	 	String Doj = data.get(i).getDoj();
	       		               	 	String Code =  data.get(i).getCard_no();
	       		         	        String Dept = data.get(i).getDepartment();
	       		         	        String  Desig = data.get(i).getDesignation();
	       		               	 	String Pic = data.get(i).getPic();
	       		               	 CheckEmployee task = new CheckEmployee(strEmpId, Name, Doj, Code, Dept, Desig,Pic);
	       		               	 task.execute();
	       					 	}
	       					 	else
	       					 	{
	       					 		Toast.makeText(EnrollEmployee.this, "Internet is not connected", Toast.LENGTH_SHORT).show();
	       					 	}
	                            	
	            			}
	            			
	            		}
	            		else if(strScreen.equalsIgnoreCase("report"))
	            		{
	            			// The report needs enroll other than "0". Otherwise MonthWiseReport
	            			// opens with the row's details and this list closes.
	            			if(data.get(i).getenroll().equalsIgnoreCase("0"))
	            			{
	            				Toast.makeText(EnrollEmployee.this , "This employee is not enrolled,therefore no attendance log", Toast.LENGTH_SHORT).show();
	            			}
	            			else
	            			{
	            				intent = new Intent(EnrollEmployee.this, MonthWiseReport.class);
	                            
	                            intent.putExtra("emp_id", data.get(i).getEmpid());
	                            intent.putExtra("emp_name", data.get(i).getEmp_name());
	                            intent.putExtra("emp_doj", data.get(i).getDoj());
	                            intent.putExtra("emp_code", data.get(i).getCard_no());
	                            intent.putExtra("emp_department", data.get(i).getDepartment());
	                            intent.putExtra("emp_designation", data.get(i).getDesignation());
	                            intent.putExtra("emp_pic", data.get(i).getPic());
	                            
	                            startActivity(intent);
	                            finish();	
	            			}
	            			
	            		}
	            		else
	            		{
	            			// Any other screen value opens the profile with only the employee id
	            			// and closes this list.
	            			intent = new Intent(EnrollEmployee.this, ProfileActivity.class);	
	                        intent.putExtra("emp_id", data.get(i).getEmpid());
	                        startActivity(intent);
	                        
	                        finish();
	            		}
	            
	            	}
	            }
	        }
	}
	
	/**
	 * Asks the server about the employee's enrolled fingers, then picks the next step on the UI
	 * thread. The employee details arrive through the constructor, and execute() is called with no
	 * arguments.
	 */
	class CheckEmployee extends AsyncTask<String, String, String> {

		String strId, strName, strDoj, strCode, strdept, strdesig,strPic;

		public CheckEmployee(String id, String strName, String strDoj,
				String strCode, String strdept, String strdesig,String strPic) {
			this.strCode = strCode;
			this.strdept = strdept;
			this.strdesig = strdesig;
			this.strDoj = strDoj;
			this.strId = id;
			this.strName = strName;
			this.strPic=strPic;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog before sending http request
			pDialog = new ProgressDialog(EnrollEmployee.this);
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			// The dialog cannot be cancelled, so the list stays blocked until onPostExecute
			// dismisses it.
			pDialog.show();

		}

			

		@Override
		protected String doInBackground(String... args)
		{
			try{
				// The request carries three named string properties: EMP_Id, Verify_Mode fixed to
				// FINGER, and constr holding the saved connection string.
				SoapObject request = new SoapObject(NAMESPACE, METHOD_CHECK_EMPOLYEE);
				
				PropertyInfo empIdProp = new PropertyInfo();
					empIdProp.setName("EMP_Id");
					empIdProp.setValue(strId);
					empIdProp.setType(String.class);
					request.addProperty(empIdProp);

				 PropertyInfo verifyMode = new PropertyInfo();
				 verifyMode.setName("Verify_Mode");
				 verifyMode.setValue("FINGER");
				 verifyMode.setType(String.class);
				 request.addProperty(verifyMode);

				 PropertyInfo constring = new PropertyInfo();
					 constring.setName("constr");
					 constring.setValue(sh_value);
					 constring.setType(String.class);
				 request.addProperty(constring);

				 // Uses SOAP 1.1, with dotNet set so that ksoap2 serialises the request the way
				 // ASP.NET web services expect.
				 SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					 envelope.dotNet = true;
					 envelope.setOutputSoapObject(request);
			
				 HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
					 // debug makes the transport keep the raw request and response dumps.
					 androidHttpTransport.debug=true;
					 androidHttpTransport.call(SOAP_ACTION_CHECK_EMPLYEE, envelope);
	 				
			
					 // results is a field; if the call throws, the catch clears it, so an earlier
					 // employee's answer is not returned. A null result makes the JSON parse below
					 // throw, which is caught, so nothing opens.
					 response = (SoapPrimitive) envelope.getResponse();
					 
					 // Assign it to results globally so that it can access from
			           // other class
					 results = response.toString();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				results = null;
			}
			 return results;
		 	
		}


		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog after receiving the response
			if (pDialog.isShowing() && pDialog != null) {
				pDialog.dismiss();
			}
			
			try{
			JSONObject jobj = new JSONObject(result);

			// A false STATUS opens EnrollActivity through the final else. A true STATUS with an
			// empty DATA does nothing beyond closing the dialog.
			if (jobj.getBoolean("STATUS")) {

				 String strData = jobj.getString("DATA");
				if(!strData.equalsIgnoreCase(""))
				{
					// DATA is itself a JSON string that holds Verify_Mode and Index.
					JSONObject jobjart = new JSONObject(strData);
				// A Verify_Mode other than FINGER opens EnrollActivity directly.
				if(jobjart.getString("Verify_Mode").equalsIgnoreCase("FINGER")) 
					{
					// An Index below the limit, for example 3 with limit 10, lets the user choose
					// between enrolling another finger and restoring.
					if(Integer.parseInt(jobjart.getString("Index"))< Integer.parseInt(strNofinger))
					{
						AlertDialog.Builder ab = new AlertDialog.Builder(EnrollEmployee.this);
						ab.setMessage(""
								+ jobjart.getString("Index")
								+ " Finger has been enrolled.do you want to enroll another Finger or restore");
						ab.setPositiveButton("Continue",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Continue passes the same extras as the other
										// EnrollActivity launches and closes this list.
										Intent intent = new Intent(EnrollEmployee.this,EnrollActivity.class);
										intent.putExtra("emp_id", strId);
										intent.putExtra("emp_name", strName);
										intent.putExtra("emp_doj", strDoj);
										intent.putExtra("emp_code", strCode);
										intent.putExtra("emp_department",strdept);
										intent.putExtra("emp_designation",strdesig);
										intent.putExtra("emp_pic", strPic);
										startActivity(intent);
										finish();
										dialog.dismiss();

									}
								});
						ab.setNegativeButton("Restore", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Restore starts only when the network is available; otherwise the
								// dialog simply closes.
								if(Utils.isNetworkAvailable(EnrollEmployee.this))
								{
									new RestoreAsyncTask(EnrollEmployee.this, strId, strSerialNum, "employee", sh_value, URL).execute();
								}
								
								dialog.dismiss();
							}
						});
						ab.show();
					}
					else if(!jobjart.getString("Index").equalsIgnoreCase(strNofinger) && Integer.parseInt(jobjart.getString("Index"))<=Integer.parseInt(strNofinger))
					{
						Intent intent = new Intent(EnrollEmployee.this,EnrollActivity.class);
						intent.putExtra("emp_id", strId);
						intent.putExtra("emp_name", strName);
						intent.putExtra("emp_doj", strDoj);
						intent.putExtra("emp_code", strCode);
						intent.putExtra("emp_department",strdept);
						intent.putExtra("emp_designation",strdesig);
						intent.putExtra("emp_pic", strPic);
						
						startActivity(intent);
						finish();
					}
					else
					{
							// An Index at or above the limit, for example 10 or 12 with limit 10,
							// only offers a restore. The positive button labelled Cancel just
							// closes the dialog.
							AlertDialog.Builder ab = new AlertDialog.Builder(EnrollEmployee.this);
							ab.setMessage("" + "Do you want to restore");
							ab.setPositiveButton("Cancel",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											
											dialog.dismiss();

										}
									});
							ab.setNegativeButton("Restore", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if(Utils.isNetworkAvailable(EnrollEmployee.this))
									{
										new RestoreAsyncTask(EnrollEmployee.this, strId, strSerialNum, "employee", sh_value, URL).execute();
									}
									
									dialog.dismiss();
								}
							});
							ab.show();
						
					}
				}
				else
				{
					Intent intent = new Intent(EnrollEmployee.this,EnrollActivity.class);
					intent.putExtra("emp_id", strId);
					intent.putExtra("emp_name", strName);
					intent.putExtra("emp_doj", strDoj);
					intent.putExtra("emp_code", strCode);
					intent.putExtra("emp_department",strdept);
					intent.putExtra("emp_designation",strdesig);
					intent.putExtra("emp_pic", strPic);
					
					startActivity(intent);
					finish();
				}
				}
			}
				else
				{
				
					// A false STATUS opens enrollment without any dialog, carrying the same extras
					// as the other launches.
					Intent intent = new Intent(EnrollEmployee.this,EnrollActivity.class);
					intent.putExtra("emp_id", strId);
					intent.putExtra("emp_name", strName);
					intent.putExtra("emp_doj", strDoj);
					intent.putExtra("emp_code", strCode);
					intent.putExtra("emp_department",strdept);
					intent.putExtra("emp_designation",strdesig);
					intent.putExtra("emp_pic", strPic);
					
					startActivity(intent);
					finish();	
				}
			
		}

		catch(Exception ex)
		{	
			// Any JSON or number-format failure, including a null result, is only logged. The list
			// stays open and the progress dialog is already dismissed.
			ex.printStackTrace();
		}
	}
}
}
