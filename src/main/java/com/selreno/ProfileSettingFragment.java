/*
 * Shows and edits the signed-in user's profile. onCreateView finds the views, fills them from the
 * "LoginDetails" shared preferences through setUserProfileDetails, and attaches the listeners.
 * Picking a photo, a country or an address fills fields that Save reads later: imageEncoded comes
 * from the camera or gallery result, the country code and flag from onActivityResult, and lat and
 * lng from DecodeLatLongAsync. Save runs updateUserInfo, which first commits the edited values to
 * the same preferences and then sends them as a PUT, closing the progress dialog in either Volley
 * callback. Phone numbers are shown formatted by country code (+1, +65, +91) and are sent with
 * their separators stripped.
 */
package com.selreno;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.model.LatLng;
import com.selreno.appclass.SelrenoApplicationClass;
import com.selreno.appclass.WebserviceURLs;
import com.selreno.commonlist.PlaceHolder;
import com.selreno.customviews.CircularImageView;
import com.selreno.customviews.ProgressDialog;
import com.selreno.login.Login;
import com.selreno.searchview.FetchSearchViewCriterions;
import com.selreno.volleyhelper.VolleyCustomRequest;
import com.nortato.utility.GeoCoderUtil;
import com.nortato.utility.SelreNoUtility;
import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listeners and callbacks share state through the fields below, so a value such as imageEncoded,
 * lat or lng stays set between user actions until Save reads it.
 */
public class ProfileSettingFragment extends BaseFragment {

    /**
     * Log tag used only by the geocoding messages in DecodeLatLongAsync; it is not the string
     * getTagText returns.
     */
    private static final String TAG = "SearchFragment";
    Spinner etdate, etmonth, etyear;
    AutoCompleteTextView etState, etCity;
    RelativeLayout toplayuot;
    EditText etfirstname, etlastname, etemail, etphone, ethomezip, etSignUpCOde;
    LinearLayout llMoreAbout;
    TextView tvBirthDate,tvGender,tvZip,tvCity,tvState,tvCountryCode,tvSignUpCode,tvHomeAddress,
    tvfedProple,tvFedCount;
    EditText tvDate, etemployer;
    ImageView ivCountryFlag, ivAddImage, my_home_btn,ivInfoClick;
    TextView etCountry, version;
    SharedPreferences sp, flag;
    Spinner gender;
    ArrayList<Integer> years, days;
    ArrayList<String> months, genderlist;
    Button tvSave;
    /**
     * Filled with Base64 JPEG text by onCaptureImageResult or onSelectFromGalleryResult, and read
     * by updateUserInfo.
     */
    String imageEncoded = "";
    /**
     * Request codes for the gallery and camera activities. The country picker uses 0, so
     * onActivityResult can tell all three results apart.
     */
    private int REQUEST_CAMERA = 2, SELECT_FILE = 1;
    /**
     * edit writes the profile fields on Save and flagedit writes only the chosen flag; both point
     * at the same "LoginDetails" file.
     */
    SharedPreferences.Editor edit,flagedit;
    Drawable drawable;
    Bitmap initialbitmap, newbitmap;
    private Tracker mGaTracker;
    private DatePickerDialog mDatePickerDialog;
    ArrayAdapter<String> etStateAdapter, etCityAdapter, cityadapter;
    ArrayAdapter<String> adapterMonths, adapterGender;
    ArrayAdapter<Integer> adapterDays, adapterYrs;
    /**
     * Shown when Save is pressed and dismissed by the success or error callback of the request.
     * Each callback checks isShowing before dismissing.
     */
    ProgressDialog mDialog =  null;
    CircularImageView prof_img;
    String accesstoken;
    EditText etBio;
    Button update_btn;
    AutoCompleteTextView cityfield;

    /**
     * Coordinates of the last geocoded address, written by DecodeLatLongAsync and stored on Save.
     * They stay at the double default 0.0 until an address is resolved in this fragment instance,
     * so Save then stores "0.0".
     */
    double lat, lng;

    PlaceHolder placeholder;
    /**
     * Kept in a field so onBackPressed can dismiss a tooltip that is still on screen.
     */
    SimpleTooltip tooltip;

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container; the returned view is what the fragment shows.
        View view = inflater.inflate(R.layout.profile_setting, container,
                false);

        SelreNoUtility.getAppVersionCode(getActivity().getApplicationContext());
        
        tvFedCount = view.findViewById(R.id.tvFedCount);
        tvfedProple = view.findViewById(R.id.tvfedProple);
        tvBirthDate = view.findViewById(R.id.tvBirthDate);
        tvGender = view.findViewById(R.id.tvGender);
        etemployer = view.findViewById(R.id.etemployer);
        tvHomeAddress = view.findViewById(R.id.tvHomeAddress);
        tvDate = view.findViewById(R.id.tvDate);
        etSignUpCOde = view.findViewById(R.id.etSignUpCOde);
        ivCountryFlag = view.findViewById(R.id.ivCountryFlag);
        tvCountryCode = view.findViewById(R.id.tvCountryCode);

        // Records a screen view named ProfileScreen with the app's analytics tracker every time
        // the view is created.
        mGaTracker = ((SelrenoApplicationClass) getActivity().getApplication()).getDefaultTracker();
        mGaTracker.setScreenName("ProfileScreen");
        mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());

        tvSave = view.findViewById(R.id.tvSave);
        etBio = view.findViewById(R.id.etBio);
        llMoreAbout = view.findViewById(R.id.llLinerLayoutAbout);
        
        // Cancelable, so the user can close it while the save request is still running.
        mDialog = new ProgressDialog(getActivity(), getString(R.string.Updating));
        mDialog.setCancelable(true);

        etfirstname = view.findViewById(R.id.etfirstname);
        etlastname = view.findViewById(R.id.etlastname);
        etemail = view.findViewById(R.id.etemail);
        etphone = view.findViewById(R.id.etphone);
        ethomezip = view.findViewById(R.id.ethomezip);
        tvZip = view.findViewById(R.id.tvZip);
        cityfield = view.findViewById(R.id.city);
        ivAddImage = view.findViewById(R.id.imageview1);
        tvSignUpCode = view.findViewById(R.id.tvSignUpCode);
        prof_img = view.findViewById(R.id.settings_imgvw);

        ivInfoClick = view.findViewById(R.id.ivInfoClick);

        TextView titleText = view.findViewById(R.id.title_text);

        // Default code until setUserProfileDetails replaces it with the stored code.
        tvCountryCode.setText("+91");
        placeholder =new PlaceHolder(getActivity(),android.R.layout.simple_list_item_1);
        cityfield.setAdapter(placeholder);
        cityfield.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }
            @Override
            public void afterTextChanged(Editable editable) {

                // When the address text is cleared, the hint is reset to the address prompt.
                if (editable.toString().length()==0)
                {
                    cityfield.setHint(getString(R.string.address));
                }

            }
        });
        // Only a suggestion picked from the list is geocoded. Typed text that is never picked
        // leaves lat and lng as they were.
        cityfield.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String city = (String) parent.getItemAtPosition(position);

                // Geocode the chosen address off the main thread
                DecodeLatLongAsync decodeLatLong = new DecodeLatLongAsync();
                decodeLatLong.execute(city);
            }
        });

        // Opens the country list with request code 0; onActivityResult reads the chosen flag and
        // dialing code back from the result intent.
        ivCountryFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent countrycode = new Intent(getActivity(), RGCountryListActivity.class);
                startActivityForResult(countrycode, 0);
            }
        });

        // Hides the keyboard on every focus change of the email field, whether it gains or loses
        // focus, using whichever view holds focus at that moment.
        etemail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                View view = getActivity().getCurrentFocus();
                if (getActivity().getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });
        ivInfoClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Builds a new tooltip above the sign-up code field on each tap. It closes on an
                // outside touch, and the field keeps a reference to it for onBackPressed.
                tooltip = new SimpleTooltip.Builder(getActivity())
                        .anchorView(etSignUpCOde)
                        .gravity(Gravity.TOP)
                        .backgroundColor(getResources().getColor(R.color.lightYello))
                        .textColor(getResources().getColor(R.color.white))
                        .animated(true)
                        .arrowColor(getResources().getColor(R.color.transparent))
                        .contentView(R.layout.layout_tip_content_horizontal)
                        .dismissOnOutsideTouch(true)
                        .build();
                tooltip.show();

            }
        });


        Log.d("city_array", "onCreateView: "+ FetchSearchViewCriterions.cityarray());
        Log.d("state_array", "onCreateView: "+ FetchSearchViewCriterions.statearray());


        //Enabling Calender

        setDateTimeField();
        // Uses the dialog built just above by setDateTimeField, so that call must come first.
        // Returning false lets the field handle the touch as well.
        tvDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mDatePickerDialog.show();
                return false;
            }
        });

        gender = view.findViewById(R.id.gender);
        // The order Male, Female, Others gives the indexes 0 to 2 that setUserProfileDetails
        // selects from the stored gender.
        genderlist = new ArrayList<String>();
        genderlist.add(getString(R.string.Male));
        genderlist.add(getString(R.string.Female));
        genderlist.add(getString(R.string.Others));
        adapterGender = new ArrayAdapter<String>(getActivity(),
            android.R.layout.simple_spinner_dropdown_item, genderlist);
        gender.setAdapter(adapterGender);

        // Changing the gender fires no text watcher, so touching the spinner enables Save directly
        // and hides the keyboard. Returning false lets the spinner still open.
        gender.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                SelreNoUtility.hideSoftKeyboard(getActivity());
                tvSave.setEnabled(true);
                return false;
            }
        });

        ivAddImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();

            }
        });
        Calendar calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);
        years = new ArrayList<Integer>();

        // Every profile value in this fragment is read from and written to this "LoginDetails"
        // preferences file.
        sp = getActivity().getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
        edit = sp.edit();

        // An empty access token means no logged-in user. In that case the profile is not filled
        // and the login screen is started instead.
        accesstoken = sp.getString("accesstoken", "");

        sp.getString("facebook", "yes");
        String firstname = sp.getString("first_nm", null);
        String lastname = sp.getString("last_nm", null);
        titleText.setText(firstname + " " + lastname);

        if (accesstoken != null && !accesstoken.equals("")) {

            // Runs after every view is found and the gender spinner has its adapter, because it
            // writes into those views and selects a gender index.
            setUserProfileDetails();
        } else {

                Toast.makeText(getActivity(),
                        getString(R.string.Please_Login), Toast.LENGTH_LONG).show();
                // The fragment still returns its view after the login screen is started.
                Intent mainIntent = new Intent(getActivity(), Login.class);
                getActivity().startActivity(mainIntent);
        }

        TextWatcher inputTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvSave.setEnabled(true);
            }

            @Override
            public void afterTextChanged(Editable s) {
                tvSave.setEnabled(true);
            }
        };

        List<EditText> editTextList = new ArrayList<>();
        editTextList.add(etfirstname);
        editTextList.add(etlastname);
        editTextList.add(ethomezip);
        editTextList.add(etphone);
        // Shows the progress dialog and then calls updateUserInfo. The dialog is closed in the
        // request callbacks, not here.
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomePageActivity.onAWSAnalyticSubmit("updateButtonEditProfile",
                        new HashMap<String, String>());

                SelreNoUtility.hideSoftKeyboard(getActivity());
                if (mDialog != null && !mDialog.isShowing()) {
                    mDialog.show();
                }
                updateUserInfo();

            }
        });

        toplayuot = view.findViewById(R.id.imagelayout);
        // Touching the image area hides the keyboard; returning false passes the touch on.
        toplayuot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                SelreNoUtility.hideSoftKeyboard(getActivity());
                return false;
            }
        });

        return view;
    }

    /**
     * Offers three options. A camera or gallery choice is recorded in UserChoosenTask before the
     * permission result is checked, so onRequestPermissionsResult can start the same action after
     * a later grant.
     */
    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // When this returns false, no intent is started from this dialog.
                boolean result = Utility.checkPermission(getActivity());

                if (items[item].equals("Take Photo")) {
                    UserChoosenTask = "Take Photo";
                    if (result) {
                        cameraIntent();
                    }
                } else if (items[item].equals("Choose from Library")) {
                    UserChoosenTask = "Choose from Library";
                    if (result)
                        galleryIntent();
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }
    /**
     * Last camera or gallery choice; it is null until selectImage records one.
     */
    private String UserChoosenTask;

    private void galleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // ACTION_GET_CONTENT for any image type, shown through a chooser. Its result comes back
        // under SELECT_FILE.
        startActivityForResult(Intent.createChooser(intent, "select file"), SELECT_FILE);
    }

    private void cameraIntent() {
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // Without an output Uri the camera returns only a small thumbnail in the "data" extra,
        // which onCaptureImageResult reads.
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @SuppressLint({"SimpleDateFormat", "NewApi"})
    private void setUserProfileDetails() {

        try {

            // A stored invite code is shown in the sign-up code field.
            String inviteCode = sp.getString("invite_code", "");
            if (!inviteCode.equals("")&&!inviteCode.equals(null)) {
                etSignUpCOde.setText(inviteCode);
            }
        } catch (Exception ex) {
        }

        String decodedString = sp.getString("Profile_image", "");

        // One catch wraps all the fields below. The first field that throws, such as an unparsable
        // flag id, leaves every later field and the phone watcher unset.
        try
        {
            // The stored photo is Base64 JPEG text, the same form in which updateUserInfo saves
            // imageEncoded. With no photo stored, the default profile drawable is shown.
            if (!decodedString.equalsIgnoreCase("")) {
                byte[] imageAsBytes = Base64.decode(decodedString, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
                prof_img.setAlpha(254);
                prof_img.setImageBitmap(bitmap);
            } else {
                prof_img.setImageResource(R.drawable.profile);
            }

            String param_fnm = sp.getString("first_nm", "");
            if (!param_fnm.equals(null)&&!param_fnm.isEmpty()) {
                etfirstname.setText(param_fnm);
            }

            String param_lsm = sp.getString("last_nm", "");
            if (!param_lsm.equals("null")&&!param_lsm.isEmpty()) {
                etlastname.setText(param_lsm);
            }

            String my_impact = sp.getString("my_impact", "");
            if (!my_impact.equals(null)&&!my_impact.isEmpty()) {

                tvFedCount.setText(my_impact);
            }

            // The country code is set before the phone below, because the phone's format and
            // length limit are chosen from this text. With no code stored, +91 is used.
            String param_countrycode = sp.getString("cellphone_country_code", "");
            if (param_countrycode != null && !param_countrycode.equals(null)&&!param_countrycode.equals("")) {
                tvCountryCode.setText(param_countrycode);

            }else
                tvCountryCode.setText("+91");


            String param_eml = sp.getString("email", "");
            if (!param_eml.equals(null) && !param_eml.isEmpty()) {
                etemail.setText(param_eml);

            }

            // flagdetail holds a drawable resource id as decimal text, written by
            // onActivityResult.
            String param_country = sp.getString("flagdetail", "");
            if (param_country != null && !param_country.equals("null")&&!param_country.equalsIgnoreCase("")) {
                ivCountryFlag.setImageResource(Integer.parseInt(param_country));
            }else
            {
                ivCountryFlag.setImageResource(R.drawable.flag_in);
            }

            String param_adrs = sp.getString("address", "");

            // A stored literal "null" puts the address prompt into the field as text, not as a
            // hint.
            if(param_adrs!=null&&!param_adrs.equals("null"))
                cityfield.setText(param_adrs);

            else
                cityfield.setText(R.string.address);


            String param_zip = sp.getString("home_zip", "");
            if (!param_zip.equals(null) && !param_zip.isEmpty()) {
                ethomezip.setText(param_zip);
            }

            String param_date = sp.getString("bday", "");
            // The birthday is stored as yyyy-MM-dd and shown as dd-MMM-yyyy in the default locale,
            // so "1990-03-05" appears as "05-Mar-1990" in English. updateUserInfo converts it
            // back.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat sdfinput = new SimpleDateFormat("dd-MMM-yyyy");
            String outputDate = "";

            if (!param_date.equals(null)&&!param_date.isEmpty()) {
                // "0000-00-00" is treated as no birthday, and the field is left empty.
                // A birthday that cannot be parsed leaves the field empty, and Save then keeps it.
                if(!param_date.equals("0000-00-00")) {
                    try {
                        Date inputDate = sdf.parse(param_date);
                        outputDate = sdfinput.format(inputDate);
                        this.tvDate.setText(outputDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }



            String param_gndr = sp.getString("gender", "");
            // Accepts the full words and also the single letters m and f. Any other value leaves
            // the spinner on its first entry.
            if (param_gndr.equals("Male")||param_gndr.equals("m")) {
                gender.setSelection(0);
            } else if (param_gndr.equals("Female")||param_gndr.equals("f")) {
                gender.setSelection(1);
            }
            else if (param_gndr.equals("Others"))
            {
                gender.setSelection(2);
            }



            String param_phne = sp.getString("cellphone", "");
            // Separators are stripped first, so "(555) 123-4567" becomes "5551234567" before it is
            // reformatted.
            param_phne = param_phne.replaceAll("[-() ]","");
            if (!param_phne.equals(null) && !param_phne.isEmpty() && !param_phne.equals("null")) {

                String value = "";

                // +1 numbers are cut into groups of three. For "5551234567" the loop appends
                // "(555) ", then "123-", then "456" and "7", ending with "(555) 123-4567".
                if (tvCountryCode.getText().toString().equals("+1"))
                {
                    int i = 0;
                    int j = 0;

                    while ( i < param_phne.length() )
                    {
                        String str = param_phne.substring ( i, Math.min ( i + 3, param_phne.length() ) );
                        if(j==0)
                            value += "(" + str + ") ";
                        else if (j==1 )
                            value += str + "-";
                        else
                            value = value + str;
                        i += 3; j++;
                    }
                }

                else if (tvCountryCode.getText().toString().equals("+65"))
                {

                    // These lengths match the formatted sizes shown above: 9 for "+65", 11 for
                    // "+91" and 14 for "+1", the last one set in onActivityResult. A "+65" or "+91"
                    // number shorter than 4 or 5 digits gets the separator after its last digit.
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0]=new InputFilter.LengthFilter(9);
                    etphone.setFilters(FilterArray);
                    // The first four digits, a space, then the rest: "91234567" becomes "9123
                    // 4567".
                    value = param_phne.substring(0, Math.min(4, param_phne.length()));

                    String value1 = param_phne.substring(Math.min(4, param_phne.length()), param_phne.length());
                    value = value+" "+ value1;
                }
                else if (tvCountryCode.getText().toString().equals("+91"))
                {
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0]=new InputFilter.LengthFilter(11);
                    etphone.setFilters(FilterArray);
                    // The first five digits, a hyphen, then the rest: "9876543210" becomes
                    // "98765-43210".
                    value = param_phne.substring(0, Math.min(5, param_phne.length()));
                    String value1 = param_phne.substring(Math.min(5, param_phne.length()), param_phne.length());
                    value = value+"-"+ value1;
                }

                // For any other country code value stays empty, so the field is cleared.
                etphone.setText(value);

                // Added only when a stored phone exists. It formats the number as the user types
                // by inserting a separator before the last character at set lengths. Each setText
                // re-enters this watcher with the new length, and setSelection keeps the cursor at
                // the end.
                etphone.addTextChangedListener(new TextWatcher()
                {

                    int keyDel;
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after)
                    {
                    }

                    String ent_txt;
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count)
                    {
                    }

                    @Override
                    public void afterTextChanged(Editable s)
                    {

                        String ent_txt = etphone.getText().toString();
                        int ent_len = etphone.getText().length();

                        if(ent_txt.endsWith("-") ||ent_txt.endsWith(" ")||ent_txt.endsWith(" "))
                        {
                            // a separator was just typed; leave the text as it is
                        }
                        else if (ent_len == 1){
                            // +1 at one character: an opening bracket goes in front, so "5"
                            // becomes "(5".
                            if(tvCountryCode.getText().toString().equals("+1")&&!ent_txt.contains("("))
                            {
                                etphone.setText(new  StringBuilder(ent_txt).insert(ent_txt.length()-1,"(").toString());
                                etphone.setSelection(etphone.getText().length());
                            }

                        }else if(ent_len == 5){

                            // +65 at five characters: the space goes before the fifth digit, so
                            // "91234" becomes "9123 4".
                            if(tvCountryCode.getText().toString().equals("+65"))
                            {
                                if(!ent_txt.contains(" ")) {
                                    etphone.setText(new StringBuilder(ent_txt).insert(ent_txt.length() - 1, " ").toString());
                                    etphone.setSelection(etphone.getText().length());
                                }
                            }
                            else if(tvCountryCode.getText().toString().equals("+1")&&!ent_txt.contains(")")) {

                                // +1 at five characters: "(5551" becomes "(555)1", and its new
                                // length of 6 re-enters the watcher.
                                etphone.setText(new StringBuilder(ent_txt).insert(ent_txt.length() - 1, ")").toString());
                                etphone.setSelection(etphone.getText().length());
                            }
                        }

                        else if(ent_len == 6 ){

                            // +91 at six characters: "987654" becomes "98765-4".
                            if(tvCountryCode.getText().toString().equals("+91"))
                            {
                                if(!ent_txt.contains("-")) {
                                    etphone.setText(new StringBuilder(ent_txt).insert(ent_txt.length() - 1, "-").toString());
                                    etphone.setSelection(etphone.getText().length());
                                }
                            }
                            else if(tvCountryCode.getText().toString().equals("+1"))
                            {
                                // +1 at six characters: "(555)1" becomes "(555) 1". The new length
                                // of 7 matches no rule, so the re-entry stops there.
                                etphone.setText(new  StringBuilder(ent_txt).insert(ent_txt.length()-1," ").toString());
                                etphone.setSelection(etphone.getText().length());
                            }

                        }

                        else if(ent_len == 10 ){
                            // +1 at ten characters: "(555) 1234" becomes "(555) 123-4".
                            if(tvCountryCode.getText().toString().equals("+1")&&!ent_txt.contains("-"))
                            {
                                etphone.setText(new  StringBuilder(ent_txt).insert(ent_txt.length()-1,"-").toString());
                                etphone.setSelection(etphone.getText().length());
                            }
                        }
                        else if(ent_len == 15 ){
                            // At 15 and 18 characters, a +1 number that already holds a hyphen
                            // gets another hyphen before its last character.
                            if(tvCountryCode.getText().toString().equals("+1")&&ent_txt.contains("-"))
                            {
                                etphone.setText(new  StringBuilder(ent_txt).insert(ent_txt.length()-1,"-").toString());
                                etphone.setSelection(etphone.getText().length());
                            }
                        }
                        else if(ent_len == 18 ){

                            if(tvCountryCode.getText().toString().equals("+1")&&ent_txt.contains("-"))
                            {
                                etphone.setText(new  StringBuilder(ent_txt).insert(ent_txt.length()-1,"-").toString());
                                etphone.setSelection(etphone.getText().length());
                            }

                        }

                    }
                });
            }

            // A stored literal "null" is treated the same as an empty bio.
            String aboutMe = sp.getString("about_me", "");
            if(!aboutMe.equals("")&&!aboutMe.equals("null")) {
                etBio.setText(aboutMe);
            }
        } catch (Exception e) {
        }
    }
    /**
     * Handles only the storage request code. When the first result is a grant, it starts the
     * action that selectImage recorded.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
            @NonNull String permissions[], @NonNull int[] grantResults) {
        if (requestCode == Utility.MY_PERMISSIONS_REQUEST_STORAGE) {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    if (UserChoosenTask.equals("Take Photo"))
                        cameraIntent();
                    else if (UserChoosenTask.equals("Choose from Library"))
                        galleryIntent();

        }
    }

    @Override
    public boolean onBackPressed() {
        // Recycles the two bitmap fields if they are set, closes an open tooltip, then passes a
        // new HomeFragment to bringPreviousFragment and returns true.
        if(newbitmap != null){
            newbitmap.recycle();
        }
        if(initialbitmap != null){
            initialbitmap.recycle();
        }
        HomeFragment nextFragment = new HomeFragment();
        if (tooltip!=null){
            tooltip.dismiss();
        }
        SelreNoUtility.bringPreviousFragment(getActivity(), nextFragment, true);
        return true;
    }



    private void onCaptureImageResult(Intent data) {
        // The thumbnail taken from the camera result's "data" extra.
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        // A copy is written to a file named by the current time in milliseconds at the root of
        // external storage. A failed write is only logged, and the photo is still used.
        File destination = new File(
                Environment.getExternalStorageDirectory(),
                System.currentTimeMillis() + ".jpg");

        FileOutputStream fo;
        try {
            destination.createNewFile();
            fo = new FileOutputStream(destination);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The thumbnail is compressed again at full quality into imageEncoded for saving, then
        // decoded back and scaled to 110 by 150 for the preview. The stored text keeps the
        // thumbnail's own size.
        ByteArrayOutputStream imagebyte = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, imagebyte);
        imageEncoded = Base64.encodeToString(imagebyte.toByteArray(),
                Base64.DEFAULT);
        byte[] imageAsBytes = Base64.decode(imageEncoded, Base64.DEFAULT);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true; // inPurgeable is used to free up memory
                                    // while required

        Bitmap originalImage = BitmapFactory.decodeByteArray(imageAsBytes, 0,
                imageAsBytes.length, options);

        final Bitmap finaldecodeimage = Bitmap.createScaledBitmap(
                originalImage, 110, 150, true);
        prof_img.setImageBitmap(finaldecodeimage);
    }

    /**
     * Reads every field, commits them to preferences, then sends them as a PUT. Because
     * preferences are committed before the request, the local copy holds the edits even when the
     * server call fails.
     */
    private void updateUserInfo() {

        SimpleDateFormat sdfinput = new SimpleDateFormat("dd-MMM-yyyy");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String firstName = etfirstname.getText().toString();
        String lastName = etlastname.getText().toString();
        String email = etemail.getText().toString();
        String cellPhone = etphone.getText().toString();
        String homeZip = ethomezip.getText().toString();
        String gender_get = gender.getSelectedItem().toString();

        String about_me = etBio.getText().toString();




        try {
            String city_id = "";

            String get_city_id = FetchSearchViewCriterions.getCitynamemap().get("");
            if (get_city_id != null && get_city_id != "") {
                city_id = get_city_id.split(",")[0];
            }

            // The picker fills this field as dd-MMM-yyyy, and it is sent as yyyy-MM-dd, so
            // "05-Mar-1990" goes out as "1990-03-05". An empty field stores and sends no birthday.
            String date = tvDate.getText().toString();
            Date inputDate=null;
            String country_code = tvCountryCode.getText().toString();
            String employer_code = etemployer.getText().toString();
            String address = cityfield.getText().toString();

            String outPutInputDate=null;
            if(!date.equalsIgnoreCase(""))
            {
                 // Date text that does not parse throws ParseException, which skips both the
                 // preference write and the request.
                 inputDate = sdfinput.parse(date);
                 outPutInputDate = sdf.format(inputDate);
            }


            edit.putString("first_nm", firstName);
            edit.putString("last_nm", lastName);
            edit.putString("email", email);
            edit.putString("city_id", city_id);
            edit.putString("home_zip", homeZip);
            if(!date.equals("")){
                edit.putString("bday", outPutInputDate);
            }
            // imageEncoded is set only after a photo is picked or taken in this view. Otherwise it
            // is the initial empty string, and the stored photo is kept.
            if(!imageEncoded.equals("")){
                edit.putString("Profile_image", imageEncoded);
            }

            edit.putString("gender", gender_get);
            edit.putString("cellphone_country_code",country_code);
            // The phone is stored with its separators, as typed. It is sent below with the
            // separators stripped, so "(555) 123-4567" goes out as "5551234567".
            edit.putString("cellphone", cellPhone);
            edit.putString("about_me", about_me);

            edit.putString("address", address);
            // lat and lng are stored as text and then read back from the preferences into the
            // request.
            edit.putString("lat", String.valueOf(lat));
            edit.putString("lng", String.valueOf(lng));

            edit.commit();


            String usrid = sp.getString("usrid", "");

            Map<String, String> jsonParams = new HashMap<>();
            jsonParams.put("access_token", accesstoken);
            jsonParams.put("email", email);
            jsonParams.put("first_name", firstName);
            jsonParams.put("last_name", lastName);
            jsonParams.put("gender", gender_get);
            jsonParams.put("employer_code", employer_code);
            jsonParams.put("cellphone_country_code", country_code);
            jsonParams.put("about_me", about_me);
            if(!date.equals("")){
                jsonParams.put("bday", outPutInputDate);
            }
            jsonParams.put("home_zip", homeZip);
            jsonParams.put("lat", sp.getString("lat", ""));
            jsonParams.put("lng", sp.getString("lng", ""));
            jsonParams.put("address",address);
            jsonParams.put("cellphone", cellPhone.replaceAll("[-() ]",""));

            // The user id from preferences is appended to the base URL.
            String urlPost = WebserviceURLs.UPDATE_USER_INFO_BASE_URL + usrid;

            // A new request queue is created on each save.
            RequestQueue queue = Volley.newRequestQueue(getActivity());
            VolleyCustomRequest jsonObjRequest = new VolleyCustomRequest(Request.Method.PUT, urlPost,
                jsonParams, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {

                    // Any response disables Save. A status of 200 shows a toast and enables it
                    // again, so any other status leaves Save disabled until something else enables
                    // it.
                    tvSave.setEnabled(false);
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    if (SelreNoUtility.isLiveDebug()) {
                        System.out.println("UPDATE_USER_INFO_BASE_URL Response from TT server: " + response);
                    }

                    try {
                        if ((Integer) response.get("status") == 200) {
                            Toast.makeText(getActivity(), R.string.Updated_successfully, Toast.LENGTH_SHORT).show();
                            tvSave.setEnabled(true);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A response without a readable status leaves this screen through
                        // onBackPressed.
                        onBackPressed();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // On failure the locally committed edits stay, and Save is enabled so the user
                    // can press it again.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    tvSave.setEnabled(true);

                    if (SelreNoUtility.isLiveDebug()) {
                        System.out.println("UPDATE_USER_INFO_BASE_URL ERR Response from TT server: " + error);
                    }

                }
            });

            // A 10-second timeout with no retries, so each press sends the PUT at most once.
            jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(jsonObjRequest);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Builds the birthday picker once, opening on today's date.
     */
    private void setDateTimeField() {
        final Calendar newCalendar = Calendar.getInstance();
        mDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                final Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);

                SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
                // Uses the same dd-MMM-yyyy pattern that setUserProfileDetails writes and
                // updateUserInfo parses.
                String ld = sdf.format(newDate.getTime());

                tvDate.setText(ld);
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // No date after the current moment can be chosen.
        mDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
    }

    @SuppressWarnings("deprecation")
    private void onSelectFromGalleryResult(Intent data) {

        Bitmap bm = null;
        if (data != null) {
            try {
                bm = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), data.getData());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A missing intent, or a read that throws IOException, leaves the current photo and
        // imageEncoded unchanged.
        if (bm == null) {
            return;
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Pixel data larger than 24,000,000 bytes is compressed at quality 50 instead of 100. A
        // 4000 by 3000 bitmap at 4 bytes per pixel has 16,000 row bytes times 3000 rows, which is
        // 48,000,000 bytes, so it takes the lower quality.
        if (bm.getRowBytes() * bm.getHeight() > 24000000) {
            bm.compress(Bitmap.CompressFormat.JPEG, 50, bytes);
        } else {
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        }
        // Unlike the camera path, the stored text keeps the full-size image; only the preview is
        // scaled to 110 by 150.
        imageEncoded = Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
        byte[] imageAsBytes = Base64.decode(imageEncoded, Base64.DEFAULT);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true; // inPurgeable is used to free up memory
        Bitmap originalImage = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length, options);
        final Bitmap finaldecodeimage = Bitmap.createScaledBitmap(originalImage, 110, 150, true);
        prof_img.setImageBitmap(finaldecodeimage);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 0 is the country picker and is handled whatever the resultCode. The image codes
        // further down need RESULT_OK.
        if (requestCode == 0)
        {
            if (data != null) {

                ivCountryFlag.setImageResource(data.getIntExtra("countryFlag", 0));
                tvCountryCode.setText(data.getStringExtra("countryCode"));

                // The limit follows the newly picked code, but digits already in the field are not
                // reformatted.
                if (tvCountryCode.getText().toString().equals("+65")) {
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0]=new InputFilter.LengthFilter(9);
                    etphone.setFilters(FilterArray);
                }
                if (tvCountryCode.getText().toString().equals("+91")) {
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0]=new InputFilter.LengthFilter(11);
                    etphone.setFilters(FilterArray);
                }
                if (tvCountryCode.getText().toString().equals("+1")) {
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0]=new InputFilter.LengthFilter(14);
                    etphone.setFilters(FilterArray);
                }


                // The flag's resource id is saved at once as text, so setUserProfileDetails
                // restores it even if Save is never pressed. The dialing code itself is stored
                // only on Save.
                flag = getActivity().getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
                flagedit = flag.edit();
                flagedit.putString("flagdetail", String.valueOf(data.getIntExtra("countryFlag", 0)));
                flagedit.commit();

            }
        }

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_FILE) {
                onSelectFromGalleryResult(data);
            } else if (requestCode == REQUEST_CAMERA) {
                onCaptureImageResult(data);
            }
        }
    }




    @Override
    public String getTagText() {
        // A fixed tag string for this fragment, separate from the log TAG above.
        return "SettingsFragment";
    }


    /**
     * Resolves an address to coordinates in the background and writes them to the fragment's lat
     * and lng fields, which updateUserInfo stores.
     */
    private class DecodeLatLongAsync extends AsyncTask<String, Void, LatLng> {
        @Override
        protected LatLng doInBackground(String... address) {

            // The geocoder helper is tried first; a null result sends the address to the web
            // lookup instead.
            LatLng result = GeoCoderUtil.getLocationFromAddress(address[0], getActivity());
            // Geocoder failed; fall back to the web geocoding lookup
            if (result ==null)
            {
                if (SelreNoUtility.isLiveDebug()){
                    Log.e(TAG, "Geocoder utility has failed . fallback to google api options");
                }
                JSONObject jsonResponse = GeoCoderUtil.getLocationInfo(address[0]);
                if (jsonResponse!=null){
                    try {
                        // Takes the first match at results[0].geometry.location and parses its lat
                        // and lng as numbers. An empty results array throws JSONException, which
                        // is caught below.
                        JSONObject child = jsonResponse.getJSONArray("results").getJSONObject(0);
                        JSONObject loc = child.getJSONObject("geometry").getJSONObject("location");
                        lat = Double.parseDouble(loc.getString("lat"));
                        lng = Double.parseDouble(loc.getString("lng"));
                        if (SelreNoUtility.isLiveDebug()) {
                            Log.e(TAG, "Parsed latlng value from google api: " + lat + "," + lng);
                        }
                        result = new LatLng(lat, lng);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }else if (result!=null){
                lat = result.latitude;
                lng= result.longitude;
            }
            return result;
        }

        @Override
        protected void onPostExecute(LatLng result) {
            // Only logs the result; the coordinates were already stored in doInBackground.
            if (SelreNoUtility.isLiveDebug() && result != null){
                Log.e(TAG, "Parsed latlng value is: " + result.latitude + "," + result.longitude);
            }
        }
    }
}
