/*
 * Lets the user pick a branch, department, designation and area from lists fetched over SOAP. It
 * then downloads the matching employee records, stores those not yet in a local SQLite table, and
 * shows them in a searchable list. Branch_Desig_Department fetches one lookup list into applist
 * and calls alertdialogopen. Item clicks there record the chosen ID and move strTag/strType to the
 * next level, and picking an area starts DownloadAsync_Task with all chosen IDs. Both tasks share
 * pDialog, response and results, plus the connection string and service URL read from preferences
 * in onCreate.
 */
package com.belbera.contractor;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belbera.contractor.db.Databasehelper;
import com.belbera.contractor.db.FindData;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class DownloadActivity extends Activity
{

	/**
	 * Connection string sent as the "constr" parameter of every request; it is an empty string
	 * when the preference is absent.
	 */
	private String strConString;
	private SharedPreferences pref_value;
	private ListView llList;
	private Spinner spSelectType;
	private TextView tvSelectBranch, tvSelectDepartment, tvSelectDesignation,tvSelectGrade;
	/**
	 * Written by whichever task's doInBackground runs last, so both tasks share this field and
	 * results.
	 */
	private SoapPrimitive response;
	private ProgressDialog pDialog;
	private String results;
	/**
	 * Lookup rows as maps with "ID" and "Name" keys, rebuilt by Branch_Desig_Department and shown
	 * by Adapter in the selection dialog.
	 */
	private ArrayList<HashMap<String, String>> applist = new ArrayList<HashMap<String, String>>();
	private final String NAMESPACE = "http://microsoft.com/webservices/";
	/**
	 * Service endpoint passed to both tasks as params[0]; null when the "URL" preference is
	 * absent.
	 */
	private String URL;
	private final String SOAP_ACTION = "http://microsoft.com/webservices/Get_CommonList_From_EMP_COMMON_By_Tag";
	private final String METHOD_NAME = "Get_CommonList_From_EMP_COMMON_By_Tag";
	Databasehelper db;
	/**
	 * IDs picked in the dialog; each stays null until its level is chosen, and all four go into
	 * the download request.
	 */
	private String strBranchId, strDepartMentId, strDesignationId,strGradeId;
	/**
	 * strTag is "BRANCH" or "emp", and for "emp" strType is "Department", "designation" or
	 * "grade"; together they choose the dialog title, the click handling and the JSON id key used
	 * when parsing.
	 */
	private String strTag = "BRANCH", strType;
	private EditText search;
	private LinearLayout llLinear;
	/**
	 * Records from the last download that were not already stored locally; it is also the source
	 * the search filter scans.
	 */
	private ArrayList<FindData> arrDownloadList = new ArrayList<FindData>();
	/**
	 * Receives every parsed record, stored or not; the shown code only appends to it.
	 */
	private ArrayList<FindData> arrFilterData = new ArrayList<FindData>();
	private DownloadAdpter downloadAdapter;
	private final String DOWNLOAD_SOAP_ACTION = "http://microsoft.com/webservices/DownLoad_Employee_List_API_NEW_AREA_WISE";
	private final String DOWNLOAD_METHOD_NAME = "DownLoad_Employee_List_API_NEW_AREA_WISE";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download);

		Utils.CreateDirectory();

		// Replaces the action bar with a custom layout whose back icon closes the screen and whose
		// settings icon is hidden.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.layout_abs);
		getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.pink)));

		View v = getActionBar().getCustomView();
		TextView mtitle = (TextView) v.findViewById(R.id.mytext);
		ImageView ivsetting = (ImageView) v.findViewById(R.id.ivSetting);
		final ImageView ivback = (ImageView) v.findViewById(R.id.ivBack);
		ivback.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		ivsetting.setVisibility(View.GONE);
		mtitle.setText("Download");

		db = new Databasehelper(this);
		spSelectType = (Spinner) findViewById(R.id.spSelectType);
		llList = (ListView) findViewById(R.id.llList);
		search = (EditText) findViewById(R.id.search);
		tvSelectBranch = (TextView) findViewById(R.id.tvSelectBranch);
		tvSelectDepartment = (TextView) findViewById(R.id.tvSelectDepatment);
		tvSelectDesignation = (TextView) findViewById(R.id.tvSelectDesignation);
		tvSelectGrade = (TextView)findViewById(R.id.tvSelectGrade);
		llLinear = (LinearLayout) findViewById(R.id.llLinear);
		// One preferences file holds both the connection string and the service URL.
		pref_value = getSharedPreferences("conString", Context.MODE_PRIVATE);
		strConString = pref_value.getString("ConnString", "");
		URL = pref_value.getString("URL", null);

		// Fetches the branch list right away so the first selection dialog opens without a tap;
		// offline, nothing loads until a label is tapped.
		if (Utils.isNetworkAvailable(DownloadActivity.this))
		{
			new Branch_Desig_Department().execute(URL, "BRANCH", "");
		}
		
		search.addTextChangedListener(new TextWatcher()
		{
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Non-empty text filters the current adapter; empty text builds a fresh adapter
				// over the full arrDownloadList, which restores the list because filtering swaps
				// the adapter's own list reference.
				if (search.getText().length() > 0)
				{
					if(downloadAdapter != null)
					{
						downloadAdapter.getFilter().filter(s.toString());
					}
				}
				else
				{
					downloadAdapter = new DownloadAdpter(arrDownloadList);
					llList.setAdapter(downloadAdapter);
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

		// Each label sets strTag/strType before running the task, because onPostExecute and the
		// dialog read these fields, not the task parameters.
		tvSelectBranch.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				strTag = "BRANCH";

				if (Utils.isNetworkAvailable(DownloadActivity.this))
				{
					new Branch_Desig_Department().execute(URL, "BRANCH", "");
				}

			}
		});

		tvSelectDepartment.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				strTag = "emp";
				strType = "Department";
				if (Utils.isNetworkAvailable(DownloadActivity.this))
				{
					new Branch_Desig_Department().execute(URL, strTag, strType);
				}
			}
		});

		tvSelectDesignation.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				strTag = "emp";
				strType = "designation";
				if (Utils.isNetworkAvailable(DownloadActivity.this))
				{
					new Branch_Desig_Department().execute(URL, strTag, strType);
				}
			}
		});

		tvSelectGrade.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				strTag = "emp";
				strType = "grade";
				if(Utils.isNetworkAvailable(DownloadActivity.this))
				{
					new Branch_Desig_Department().execute(URL, strTag, strType);
				}
			}
		});
		
	}
	
	/**
	 * Title and click handling depend on the strTag and strType fields, not on the argument. The
	 * dialog cannot be cancelled by back or outside touch; only Cancel or picking an item closes
	 * it. A pick moves from branch to department to designation without fetching the next list;
	 * the user taps the next label.
	 */
	public void alertdialogopen(String dept)
	{
		final AlertDialog alert = new AlertDialog.Builder(this).create();
		if (strTag.equalsIgnoreCase("BRANCH"))
		{
			alert.setTitle("Please Select Branch");
		}
		else if (strTag.equalsIgnoreCase("emp"))
		{
			if (strType.equalsIgnoreCase("Department"))
			{
				alert.setTitle("Please Select Department");
			}
			else if(strType.equalsIgnoreCase("grade"))
			{
				alert.setTitle("Please Select Grade");
			}
			else
			{
				alert.setTitle("Please Select Designation");
			}
		}

		alert.setCancelable(false);
		EditText searchBox = new EditText(this);
		searchBox.setHint("  Search");
		searchBox.setPadding(4, 1, 1, 1);
		final ListView lvContactList = new ListView(this);

		LinearLayout linear = new LinearLayout(this);
		linear.setOrientation(LinearLayout.VERTICAL);
		linear.addView(searchBox);
		linear.addView(lvContactList);
		alert.setView(linear);

		// The adapter shares applist itself, so it shows exactly what the last lookup fetch
		// loaded.
		lvContactList.setAdapter(new Adapter(DownloadActivity.this, applist));
		lvContactList.setOnItemClickListener(new OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, final int pos, long id)
			{
				// Picking the leading "ALL" row stores "0" as the chosen ID, for example
				// strBranchId = "0".
				if (strTag.equalsIgnoreCase("BRANCH"))
				{
					strBranchId = applist.get(pos).get("ID");
					tvSelectBranch.setText("Branch : " + applist.get(pos).get("Name"));
					strTag = "emp";
					strType = "Department";
				}
				else if (strTag.equalsIgnoreCase("emp"))
				{
					if (strType.equalsIgnoreCase("Department"))
					{
						strDepartMentId = applist.get(pos).get("ID");
						tvSelectDepartment.setText("Department : " + applist.get(pos).get("Name"));
						strTag = "emp";
						strType = "designation";
					}
					else if(strType.equalsIgnoreCase("grade"))
					{
						// The area pick is stored as strGradeId and later sent as "Area_Id".
						strGradeId = applist.get(pos).get("ID");
						tvSelectGrade.setText("Area : " + applist.get(pos).get("Name"));
						
						if(Utils.isNetworkAvailable(DownloadActivity.this))
						{
							// Only this pick starts the employee download; levels the user never
							// chose are sent as null.
							new DownloadAsync_Task().execute(URL);
						}
					}
					else
					{
						strDesignationId = applist.get(pos).get("ID");
						tvSelectDesignation.setText("Designation : " + applist.get(pos).get("Name"));

						Utils.isNetworkAvailable(DownloadActivity.this);

					}

				}
				alert.dismiss();
			}
		});
		alert.setButton("Cancel", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{

				dialog.dismiss();
			}
		});
		alert.show();
	}

	/**
	 * Shows each applist map's "Name" in a country_state_city row; display and alist point to the
	 * same list, so the count always tracks applist.
	 */
	class Adapter extends BaseAdapter
	{
		Context context;
		ArrayList<HashMap<String, String>> alist, display;

		public Adapter(Context context, ArrayList<HashMap<String, String>> applist)
		{
			alist = applist;
			display = alist;
		}

		@Override
		public int getCount()
		{
			return display.size();
		}

		@Override
		public Object getItem(int i)
		{
			return display.get(i);
		}

		@Override
		public long getItemId(int i)
		{
			return i;
		}

		@Override
		public View getView(int i, View v, ViewGroup vg)
		{
			View view = v;
			// Inflates a row only when there is no recycled view to reuse.
			if (view == null)
			{
				LayoutInflater li = LayoutInflater.from(DownloadActivity.this);
				view = li.inflate(R.layout.country_state_city, vg, false);
			}
			HashMap<String, String> str = display.get(i);
			String strID = str.get("ID");
			String strName = str.get("Name");
			TextView tv = (TextView) view.findViewById(R.id.textView1);
			tv.setText(strName);

			return view;
		}

	}

	/**
	 * Shows name, employee id and designation per record; filtering replaces arrDataSet with a new
	 * list instead of changing the one passed in.
	 */
	public class DownloadAdpter extends BaseAdapter implements Filterable
	{
		private ArrayList<FindData> arrDataSet;


		public DownloadAdpter(ArrayList<FindData> arrDataSet)
		{
			this.arrDataSet = arrDataSet;
		}
		
		@Override
		public int getCount()
		{
			return arrDataSet.size();
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if(convertView == null)
			{
				// Inflated without a parent, so the row's own layout parameters are not applied
				// against the list.
				convertView = View.inflate(DownloadActivity.this, R.layout.download_row, null);
			}

			TextView tvEmpName,tvEmpCode,tvDesignation;
			tvEmpName = (TextView)convertView.findViewById(R.id.tvEmpName);
			tvEmpCode = (TextView)convertView.findViewById(R.id.tvEmpCode);
			tvDesignation = (TextView)convertView.findViewById(R.id.tvDesignation);
			
			tvEmpName.setText(arrDataSet.get(position).getEmp_name());
			tvEmpCode.setText(arrDataSet.get(position).getEmp_id());
			tvDesignation.setText(arrDataSet.get(position).getEmp_designation());
			
			return convertView;
		}
		
		/**
		 * Each call returns a new Filter working on this adapter's arrDataSet.
		 */
		@Override
		public Filter getFilter()
		{
			return new Filter()
			{
				
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results)
				{
					// Runs on the UI thread; it swaps in the filtered list and notifies through
					// the downloadAdapter field, which is this adapter once it is set on the list.
					arrDataSet = (ArrayList<FindData>)results.values;
					downloadAdapter.notifyDataSetChanged();
				}
				
				@Override
				protected FilterResults performFiltering(CharSequence constraint)
				{
					// Empty text keeps the current list; otherwise the match is a case-insensitive
					// substring of the name, so "ra" matches both "Rahul" and "Kiran".
					ArrayList<FindData> arrFilteredResult = constraint.length() == 0 ? arrDataSet : getFilteredResults(constraint.toString().toLowerCase());
					FilterResults filterResults = new FilterResults();
					filterResults.values = arrFilteredResult;
					return filterResults;
				}
			};
		}
		
		protected ArrayList<FindData> getFilteredResults(String text)
		{
			ArrayList<FindData> arrfilter = new ArrayList<FindData>();
			
			// Always scans the full arrDownloadList, not the current arrDataSet, so shortening a
			// query from "ab" to "a" again finds every name containing "a".
			for (FindData findData : arrDownloadList)
			{
				if(findData.getEmp_name().toLowerCase().contains(text))
				{
					arrfilter.add(findData);
				}
			}
			return arrfilter;
		}
		
	}
	
	
	/**
	 * Fetches one lookup list. Parameters are URL, tag and type; for a branch, type is an empty
	 * string.
	 */
	public class Branch_Desig_Department extends AsyncTask<String, String, String>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			pDialog = new ProgressDialog(DownloadActivity.this);
			pDialog.setMessage("Please wait while fetching data from server...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params)
		{
			// Reset first so any failure below returns an empty string.
			results = "";
			String strConURL = params[0];
			// These locals shadow the fields only inside this method; onPostExecute reads the
			// field strTag.
			String strTag = params[1];
			String strType = params[2];

			try
			{

				SoapObject Request;

				Request = new SoapObject(NAMESPACE, METHOD_NAME);

				PropertyInfo param1 = new PropertyInfo();
				param1.setName("Tag");
				param1.setValue(strTag);
				param1.setType(String.class);
				Request.addProperty(param1);

				PropertyInfo param2 = new PropertyInfo();
				param2.setName("Type");
				param2.setValue(strType);
				param2.setType(String.class);
				Request.addProperty(param2);

				PropertyInfo param3 = new PropertyInfo();
				param3.setName("constr");
				param3.setValue(strConString);
				param3.setType(String.class);
				Request.addProperty(param3);

				SoapSerializationEnvelope soapenv = new SoapSerializationEnvelope(SoapEnvelope.VER11);

				// The dotNet flag makes ksoap2 format the request the way .NET web services
				// expect.
				soapenv.dotNet = true;
				soapenv.setOutputSoapObject(Request);

				System.out.println("Request... " + Request.getName());

				HttpTransportSE transport = new HttpTransportSE(strConURL);
				transport.debug = true;
				transport.call(SOAP_ACTION, soapenv);

				// The reply must be a primitive whose text is JSON; any other reply fails the cast
				// and leaves results empty.
				response = (SoapPrimitive) soapenv.getResponse();
				results = response.toString();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return results;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			// The progress dialog closes before parsing, so it is gone even when parsing fails.
			pDialog.dismiss();

			try
			{
				// Expects {"STATUS": boolean, "DATA": string}, where DATA holds JSON array text
				// parsed a second time; an empty result throws here and is only logged, with no
				// toast.
				JSONObject json = new JSONObject(result);
				if (json.getBoolean("STATUS"))
				{
					String strData = json.getString("DATA");

					if (strData.equals(""))

					{
						Toast.makeText(DownloadActivity.this, "Record not found", Toast.LENGTH_SHORT).show();
					}

					else
					{

						JSONArray arraylist = new JSONArray(strData);

						// Rebuilt from scratch each time, with an "ALL" row with ID "0" always
						// first.
						applist.clear();
						HashMap<String, String> apphash = new HashMap<String, String>();
						apphash.put("ID", "0");
						apphash.put("Name", "ALL");
						applist.add(apphash);

						for (int i = 0; i < arraylist.length(); i++)
						{
							HashMap<String, String> data = new HashMap<String, String>();
							JSONObject jsonobject = arraylist.getJSONObject(i);

							// Branch rows carry "Id" while department, designation and grade rows
							// carry "id", so the field strTag must still match the level that was
							// requested.
							if (strTag.equalsIgnoreCase("BRANCH"))
							{
								data.put("ID", jsonobject.getString("Id"));
								data.put("Name", jsonobject.getString("name"));
							}
							else
							{
								data.put("ID", jsonobject.getString("id"));
								data.put("Name", jsonobject.getString("name"));
							}

							applist.add(data);

						}

						// The dialog opens only after applist is fully filled.
						alertdialogopen(strTag);

					}
				}
				else
				{
					Toast.makeText(DownloadActivity.this, "Try Again.", Toast.LENGTH_SHORT).show();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Downloads employees for the chosen branch, department, designation and area, then inserts
	 * unseen ones into ONTIMEBIOMATRIC and shows them.
	 */
	public class DownloadAsync_Task extends AsyncTask<String, String, String>
	{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			pDialog = new ProgressDialog(DownloadActivity.this);
			pDialog.setMessage("Please wait while fetching data from server...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params)
		{

			try
			{
				results = "";
				SoapObject Request;
				String strConURL = params[0];

				Request = new SoapObject(NAMESPACE, DOWNLOAD_METHOD_NAME);

				PropertyInfo param1 = new PropertyInfo();
				// Page and PageSize are both sent as the constant "0".
				param1.setName("Page");
				param1.setValue("0");
				param1.setType(String.class);
				Request.addProperty(param1);

				PropertyInfo param2 = new PropertyInfo();
				param2.setName("PageSize");
				param2.setValue("0");
				param2.setType(String.class);
				Request.addProperty(param2);

				PropertyInfo param3 = new PropertyInfo();
				param3.setName("Desig_Type");
				// Each ID comes from a dialog pick and may be null if that level was never chosen.
				param3.setValue(strDesignationId);
				param3.setType(String.class);
				Request.addProperty(param3);

				PropertyInfo param4 = new PropertyInfo();
				param4.setName("Dept_Type");
				param4.setValue(strDepartMentId);
				param4.setType(String.class);
				Request.addProperty(param4);

				PropertyInfo param5 = new PropertyInfo();
				param5.setName("Location_Type");
				param5.setValue(strBranchId);
				param5.setType(String.class);
				Request.addProperty(param5);

				PropertyInfo param6 = new PropertyInfo();
				param6.setName("Area_Id");
				param6.setValue(strGradeId);
				param6.setType(String.class);
				Request.addProperty(param6);
				
				PropertyInfo param7 = new PropertyInfo();
				param7.setName("constr");
				param7.setValue(strConString);
				param7.setType(String.class);
				Request.addProperty(param7);

				SoapSerializationEnvelope soapenv = new SoapSerializationEnvelope(SoapEnvelope.VER11);

				soapenv.dotNet = true;
				soapenv.setOutputSoapObject(Request);

				System.out.println("Request... " + Request.getName());

				HttpTransportSE transport = new HttpTransportSE(strConURL);
				transport.debug = true;
				transport.call(DOWNLOAD_SOAP_ACTION, soapenv);

				response = (SoapPrimitive) soapenv.getResponse();
				results = response.toString();

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			return results;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			pDialog.dismiss();

			try
			{
				// Uses the same STATUS/DATA envelope as the lookup response.
				JSONObject object = new JSONObject(result);
				if (object.getBoolean("STATUS"))
				{
					result = object.getString("DATA");
					if (result.equals(""))
					{
						Toast.makeText(DownloadActivity.this, "Record not found", Toast.LENGTH_SHORT).show();
					}
					else
					{
						JSONArray json = new JSONArray(result);
						// Cleared first so the list holds only new records from this response.
						arrDownloadList.clear();
						for (int i = 0; i < json.length(); i++)
						{
							FindData fd = new FindData();
							JSONObject json_data = json.getJSONObject(i);

							// Each field is read on its own, so a missing key leaves only that
							// field empty and does not drop the whole record.
							try
							{
								// getString throws when the key is absent, leaving the id unset,
								// while the optString calls below give an empty string for a
								// missing key.
								fd.setEmp_id(json_data.getString("employee_id"));
							}
							catch (Exception e)
							{
							}

							try
							{
								fd.setCard_number(json_data.optString("EMP_CODE"));
							}
							catch (Exception e)
							{
							}

							try
							{
								fd.setEmp_name(json_data.optString("EMP_NAME"));
							}
							catch (Exception e)
							{
							}

							try
							{
								fd.setEmp_location(json_data.optString("Branch_Name"));
							}
							catch (Exception e)
							{
							}

							try
							{
								fd.setEmp_department(json_data.optString("DEPARTEMNT"));
							}
							catch (Exception e)
							{
							}

							try
							{
								fd.setEmp_designation(json_data.optString("DESIGNATION"));
							}
							catch (Exception e)
							{
							}

							try
							{
								fd.setEmp_doj(json_data.optString("DOJ"));
							}
							catch (Exception e)
							{
							}

							try
							{
								fd.setEmp_pic(json_data.optString("IMAGE"));
							}
							catch (Exception e)
							{
							}
							
							try
							{
								fd.setEmp_status(json_data.optString("Grade_Name"));
							}
							catch (Exception e)
							{
							}
							
							// only employees not yet stored locally are inserted
							if (db.fetchrowscount(json_data.getString("employee_id")) == 0)
							{
								arrDownloadList.add(fd);
							}
							arrFilterData.add(fd);
						}

						// This local db shadows the Databasehelper field. The transaction starts
						// before the size check, so both branches below must end it.
						Databasehelper dbhelper = new Databasehelper(DownloadActivity.this);
						SQLiteDatabase db = dbhelper.getWritableDatabase();
						db.beginTransaction();
						
						if (arrDownloadList.size() > 0)
						{

							try
							{
							for (int i = 0; i < arrDownloadList.size(); i++)
							{
								// KEY_UPLOAD starts as "false" and KEY_ENROLL as "0". bindString
								// throws on a null value, which skips setTransactionSuccessful, so
								// endTransaction rolls back every insert of this batch.
								SQLiteStatement stmt = db.compileStatement("insert into ONTIMEBIOMATRIC ("
										+ "KEY_EMPID, KEY_CARDNO, KEY_NAME, KEY_LOCATION, KEY_DEPARTMENT, KEY_DESIGNATION, KEY_DOJ, KEY_PIC, KEY_STATUS, KEY_UPLOAD, KEY_ENROLL) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");

								stmt.bindString(1, arrDownloadList.get(i).getEmp_id());
								stmt.bindString(2, arrDownloadList.get(i).getCard_number());
								stmt.bindString(3, arrDownloadList.get(i).getEmp_name());
								stmt.bindString(4, arrDownloadList.get(i).getEmp_location());
								stmt.bindString(5, arrDownloadList.get(i).getEmp_department());
								stmt.bindString(6, arrDownloadList.get(i).getEmp_designation());
								stmt.bindString(7, arrDownloadList.get(i).getEmp_doj());
								stmt.bindString(8, arrDownloadList.get(i).getEmp_pic());
								stmt.bindString(9, arrDownloadList.get(i).getEmp_status());
								stmt.bindString(10, "false");
								stmt.bindString(11, "0");
								
								stmt.executeInsert();
								stmt.clearBindings();
							}

							// Marked successful only after all inserts, so the batch commits
							// entirely or not at all.
							db.setTransactionSuccessful();
							}
							finally
							{
							// Runs even when an insert throws, so the database is never left in an
							// open transaction.
							db.endTransaction();
							db.close();
							}
							Utils.writeLog("Download of employee Successfully", "Download");
							// The list area appears only when new records were stored, and it
							// shows just those records.
							llLinear.setVisibility(View.VISIBLE);
							downloadAdapter = new DownloadAdpter(arrDownloadList);
							llList.setAdapter(downloadAdapter);
						}
						else
						{
							// No new records: the list is hidden and the transaction opened above
							// is still ended and the database closed.
							llLinear.setVisibility(View.GONE);
							db.endTransaction();
							db.close();
						}

					}

				}
			}
			catch (Exception e)
			{
				// Any parse or database error ends up here and is only logged; the user sees no
				// message.
				e.printStackTrace();
			}
		}

	}
}
