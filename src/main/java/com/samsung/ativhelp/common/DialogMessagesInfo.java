/*
 * Builds the app's dialog fragments: a comment form tied to a content index, a product-help image,
 * a product registration list, a page rendered from stored HTML, and a settings panel. Each dialog
 * keeps a shown flag that show() sets and onDismiss() clears, so calling show() again while it is
 * up does nothing. Settings opens ProductDialog, which can open ProductHelpDialog. Registration
 * sends the serial number to the server, lets the user pick a model and stores it in the local
 * database. reloadData() then refreshes the product list, the settings model text and the spinners
 * of any list fragment that reports itself shown.
 */
package com.samsung.ativhelp.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.ativhelp.ATIVHelpApplication;
import com.samsung.ativhelp.BoardListPhoneFragment;
import com.samsung.ativhelp.BoardListTabletFragment;
import com.samsung.ativhelp.R;
import com.samsung.ativhelp.VideoListFragment;
import com.samsung.ativhelp.activity.adapter.ProductsAdapter;
import com.samsung.ativhelp.db.DBHandler;
import com.samsung.ativhelp.db.DataInfo;
import com.samsung.ativhelp.db.data.DTOInfo;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only nested static dialog classes and has no state of its own.
 */
public class DialogMessagesInfo {
    
    /**
     * Asks for a short opinion and saves it for the content index passed in the fragment
     * arguments.
     */
    public static class EvaluationDialog extends DialogFragment implements View.OnClickListener {
        /**
         * Set in show() and cleared in onDismiss(); it guards against stacking a second copy of
         * this dialog.
         */
        private boolean shown = false;
        View view;
        private EditText eval_opinion;
        
        @Override
        public Dialog onCreateDialog(final Bundle savedInstanceState) {
            // Arguments must be set before the dialog is created, because getArguments() is
            // dereferenced directly; a missing key yields Bundle's default of 0.
            int contentIdx = getArguments().getInt("contentLangIdx");
            // Copied to a final local so the anonymous OK listener can capture it.
            final int contentLangIdx = contentIdx;

            // The stored language must be non-null, since matches() is called on it below.
            final String appLanguage = Util.getPreference(getActivity(), "language");
            
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            view = getActivity().getLayoutInflater().inflate(R.layout.dialog_evaluation,null);
            eval_opinion = (EditText) view.findViewById(R.id.eval_opinion);
            
            /** 입력 글자수 제한 **/
            int textLimit = appLanguage.matches("ko_.*") ? 40 : (appLanguage.matches("zh_.*") ? 40 : 80);
            // A language value such as "ko_KR" or "zh_CN" gives a limit of 40, and any other, such
            // as "en_US", gives 80; the length filter stops input past that count.
            eval_opinion.setFilters(new InputFilter[]{new InputFilter.LengthFilter(textLimit)});
            
            builder.setView(view);
            builder.setIcon(R.drawable.smenu_ic_registration);
            builder.setTitle(getString(R.string.str_evaluation_title_evaluation));
            // A null listener only dismisses, so closing discards the typed text.
            builder.setNegativeButton(getText(R.string.btn_close), null);
            builder.setPositiveButton(getText(R.string.btn_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    // The comment is saved only when OK is pressed, using the index read when the
                    // dialog was created.
                    Util.setUserComment(getActivity().getBaseContext(), contentLangIdx, eval_opinion.getText().toString());
                }
            });
            return builder.create();
        }
        
        @Override
        public void onClick(View v) {
        }

        /**
         * Returns early while already shown, so a double tap cannot add the fragment twice.
         */
        @Override
        public void show(final FragmentManager manager, final String tag) {
            if (this.shown)
                return;
            super.show(manager, tag);
            this.shown = true;
        }
        
        @Override
        public void onDismiss(final DialogInterface dialog) {
            // Cleared before the superclass handles the dismissal, so the dialog can be shown
            // again afterwards.
            this.shown = false;
            super.onDismiss(dialog);
        }
        
        public boolean isShown() {
            return shown;
        }
    }
    
    /**
     * Shows a single help image with a close button; ProductDialog opens it from its help button.
     */
    public static class ProductHelpDialog extends DialogFragment implements View.OnClickListener {
        View view;
        private boolean shown = false;
        
        ImageView help1;
        ImageView help2;
        TextView sub_exp1;
        TextView sub_exp2;
        boolean isOpen1 = false;
        boolean isOpen2 = false;
        
        @Override
        public Dialog onCreateDialog(final Bundle savedInstanceState) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            view = getActivity().getLayoutInflater().inflate(R.layout.dialog_product_help,null);
            
            help2 = (ImageView) view.findViewById(R.id.product_help2);
            // The image is set in code, and onDestroy releases it again.
            help2.setImageResource(R.drawable.product_help2);
            
            
            builder.setView(view);
            builder.setIcon(R.drawable.smenu_ic_registration);
            builder.setTitle(getString(R.string.str_product_help_title));
            builder.setNeutralButton(getText(R.string.btn_close), null);
            return builder.create();
        }
        
        @Override
        public void onClick(View v) {
        }
        
        @Override
        public void onDestroy() {
            super.onDestroy();
            // Drops the drawable when the fragment is destroyed, so the image view no longer keeps
            // it.
            help2.setImageDrawable(null);
        }
        
        @Override
        public void show(final FragmentManager manager, final String tag) {
            if (this.shown)
                return;
            super.show(manager, tag);
            this.shown = true;
        }
        
        @Override
        public void onDismiss(final DialogInterface dialog) {
            this.shown = false;
            super.onDismiss(dialog);
        }
        
        public boolean isShown() {
            return shown;
        }
      
    }
    
    /**
     * Lists registered products and registers a new one from a serial number, looked up on the
     * server, followed by a model choice.
     */
    public static class ProductDialog extends DialogFragment implements View.OnClickListener {
        private boolean shown = false;
        private EditText serialNo;
        private ListView mListView;
        private ProductsAdapter adapter; 
        
        private TextView btn_reg;
        private TextView btn_help;
        /**
         * One help dialog per product dialog; reusing the same instance lets its shown flag block
         * duplicates.
         */
        ProductHelpDialog helpDialog = new ProductHelpDialog();
        
        private String modelType;
        private String modelMain;
        private String modelName;
        private CharSequence[] modelNames; 
        private String jsonProductURL;
        /**
         * Backing list for the adapter; onClick uses its size to enforce the product limit.
         */
        private ArrayList<DataInfo.ProductsInfo> productsListItem;
        
        ATIVHelpApplication ativHelp;
        
        @Override
        public Dialog onCreateDialog(final Bundle savedInstanceState) {
            // The application object supplies the server base URL used in productRegUnreg.
            ativHelp = (ATIVHelpApplication)getActivity().getApplicationContext();
            
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_product_list,null);
            // The database handle is opened only for the initial query and closed once the adapter
            // is built.
            DBHandler db = DBHandler.open(getActivity());
            
            serialNo = (EditText) view.findViewById(R.id.prod_serialNo);
            InputFilter.LengthFilter filterLength = new InputFilter.LengthFilter(4);
            // Serial input is capped at 4 characters and also passes through Util's character
            // filter.
            serialNo.setFilters(new InputFilter[] {Util.filterAlphabetWithNumber, filterLength});
            
            btn_reg = (TextView) view.findViewById(R.id.btn_prod_reg);
            btn_help = (TextView) view.findViewById(R.id.btn_prod_help);
            btn_reg.setOnClickListener(this);
            btn_help.setOnClickListener(this);
            
            mListView = (ListView) view.findViewById(R.id.product_list);
            productsListItem = new ArrayList<DataInfo.ProductsInfo>();
            // The query result replaces the list created on the line above.
            productsListItem = db.selectPRODUCTS();
            
            // The adapter receives this dialog as well as the list.
            adapter = new ProductsAdapter(getActivity(), R.layout.products_item, productsListItem, ProductDialog.this);
            mListView.setAdapter(adapter);
            
            db.close();
            
            builder.setView(view);
            builder.setIcon(R.drawable.smenu_ic_registration);
            builder.setTitle(getString(R.string.menu_default_product_register));
            // The neutral button only closes; registration is triggered by the btn_reg text view
            // instead.
            builder.setNeutralButton(getText(R.string.btn_close), null);
            
            return builder.create();
        }
        
        @Override
        public void show(final FragmentManager manager, final String tag) {
            if (this.shown)
                return;
            super.show(manager, tag);
            this.shown = true;
        }
        
        @Override
        public void onDismiss(final DialogInterface dialog) {
            this.shown = false;
            super.onDismiss(dialog);
        }
        
        public boolean isShown() {
            return shown;
        }
        
        /**
         * Re-queries the products, refills the adapter, and then pushes the new state to every
         * other screen currently marked as shown.
         */
        public void reloadData(){
            DBHandler db = DBHandler.open(getActivity());
            
            productsListItem.clear();
            productsListItem = db.selectPRODUCTS();
            // The adapter is emptied and refilled with the fresh query result rather than
            // replaced, and is then set on the list again.
            adapter.clear();
            adapter.addAll(productsListItem);
            mListView.setAdapter(adapter);
            
            // The settings text view is static and belongs to the most recently created settings
            // dialog, so it is updated only while that dialog reports itself shown.
            if(SettingsDialogFragment.isShown()) {
                ArrayList<String> model = db.selectAllPRODUCTS();
                
                if(model.size() > 0){
                    SettingsDialogFragment.modelName_all.setVisibility(View.VISIBLE);
                    // List toString gives "[A, B]"; stripping the brackets leaves "A, B".
                    SettingsDialogFragment.modelName_all.setText(model.toString().replace("[", "").replace("]", ""));
                }else
                    SettingsDialogFragment.modelName_all.setVisibility(View.GONE);
            }
            
            if(BoardListPhoneFragment.isShown) {
                // Each visible list fragment receives the current product count from a fresh
                // query.
                BoardListPhoneFragment.setSpin1Item(db.selectPRODUCTS().size() );
            }
            
            if (BoardListTabletFragment.isShown) {
                BoardListTabletFragment.setSpin1Item(db.selectPRODUCTS().size());
            }
            
            if (VideoListFragment.isShown) {
                VideoListFragment.setSpin1Item( db.selectPRODUCTS().size() );
            }
            db.close();
        }
        
        /**
         * A flag of "Y" registers the entered serial; any other value only shows the deletion
         * message and reloads.
         */
        public void productRegUnreg(String regFlag) {
            String serialNumber = serialNo.getText().toString();
            String deviceId = Util.getPreference(getActivity(), "device").toString();
            String status = regFlag;
            // Lookup endpoint built from the server base URL.
            jsonProductURL  = ativHelp.getServerURL() + "SNCodeInfo.asp";
            
            ArrayList<NameValuePair> information = new ArrayList<NameValuePair>();
            information.add(new BasicNameValuePair("serialNo", serialNumber));
            information.add(new BasicNameValuePair("deviceID", deviceId));
            // The flag is sent as the status field alongside the serial and device id.
            information.add(new BasicNameValuePair("status", status));
            
            if(regFlag.equals("Y")) {
                // An empty serial shows a prompt and returns before the reload below.
                if(serialNo.getText().length() <= 0) {
                    Util.makeToast(getActivity(), getString(R.string.str_product_msg_input));
                    serialNo.setText("");
                    return;
                }
                
                JSONParser jParser = new JSONParser();
                JSONObject json;
                try {
                    json = jParser.getJSONFromUrl(true, jsonProductURL , information);
                    String statusCode = json.getString("statusCode");
                    // Only the first item is used: its mainModel and productAbbr go into fields
                    // that productDB reads later, and its modelName array becomes the list of
                    // choices.
                    if(statusCode.equals("0")) {    // 프로덕트 정보 있음
                        JSONArray collection = json.getJSONArray("items");  
                        modelMain = collection.getJSONObject(0).getString("mainModel");
                        modelType = collection.getJSONObject(0).getString("productAbbr");
                        ArrayList<String> info = new ArrayList<String>();
                        
                        int size = collection.getJSONObject(0).getJSONArray("modelName").length();
                        for (int i = 0; i < size; i++) {
                            info.add(collection.getJSONObject(0).getJSONArray("modelName").getString(i));
                        }
                        // Converted to CharSequence[] because AlertDialog.Builder.setItems takes
                        // that type.
                        modelNames = info.toArray(new CharSequence[info.size()]);
                        
                        // Registration finishes later, in the chooser's click handler; the
                        // reloadData() call at the end of this method runs before the user picks a
                        // model.
                        selectModelMainDialog();
                    }else{
                        Util.makeToast(getActivity(), getString(R.string.str_product_nodata));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // No answer or an answer without the expected fields: the user is told the
                    // lookup did not go through.
                    Util.makeToast(getActivity(), getString(R.string.str_network_retry));
                }
            }else{ //삭제
                // This branch only reports deletion; the request list built above is not used
                // here.
                Util.makeToast(getActivity(), getString(R.string.str_product_msg_del_ok));
            }
            // Reached in both branches unless the empty-serial check returned early.
            reloadData();
        }
        
        /**
         * Shows the model names from the last lookup as a plain AlertDialog, not as a fragment;
         * picking one stores that product.
         */
        private void selectModelMainDialog() {
            Util.sLog.d("showDialog", "호출");
            AlertDialog.Builder d = new AlertDialog.Builder(getActivity());
            d.setTitle(getString(R.string.str_product_dialog_title) + " > " + getString(R.string.str_product_choiceModel));
            d.setIcon(R.drawable.smenu_ic_registration);
            d.setItems(modelNames, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                	// The chosen name completes the modelType, modelMain and modelName triple that
                	// productDB inserts.
                	modelName = modelNames[which].toString();
                    productDB(true);
                }
            });
            // Closing the chooser stores nothing.
            d.setNegativeButton(getString(R.string.btn_close), null);
            
            d.show();
        }
        
        /**
         * With true, inserts the looked-up product unless an identical entry exists; with false,
         * it only reloads.
         */
        private void productDB(boolean regFlag) {
            DBHandler db = DBHandler.open(getActivity());
            
            if (regFlag) {
                DTOInfo.ProductsDTO dto = new DTOInfo.ProductsDTO(modelType, modelMain, modelName);
                
                // A duplicate product gets the "already exists" message instead of a second row.
                if (!db.isExistPRODUCTS(getActivity(), dto)) {
                    db.insertPRODUCTS(dto);
                    // The serial field is cleared only after a successful insert.
                    serialNo.setText("");
                    Util.makeToast(getActivity(), getString(R.string.str_product_msg_reg_ok));
                } else
                    Util.makeToast(getActivity(), getString(R.string.str_product_msg_exist));
            }
            // reloadData opens its own handle, so this handle stays open until the reload
            // finishes.
            reloadData();
            db.close();
        }
        
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_prod_help:
                    // The help dialog's own shown flag prevents opening it twice.
                    if (!helpDialog.isShown())
                        helpDialog.show(getFragmentManager(), "productHelpDialog");
                    break;
                case R.id.btn_prod_reg:
                    if(serialNo.getText().length() <= 0) {
                        Util.makeToast(getActivity(), getString(R.string.str_product_msg_input));
                        return;
                    }else if(productsListItem.size() > 4){
                    	Util.makeToast(getActivity(), getActivity().getResources().getString(R.string.str_product_msg_limit));
                    	return;
                    }
                    
                    // The keyboard is hidden before the server lookup and the model chooser
                    // appear.
                    Util.hideKeyboard(getActivity(), serialNo);
                    productRegUnreg("Y");
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * SSERVICE Dialog
     * @category Dialog
     */
    public static class SserviceDialogFragment extends DialogFragment {
        /**
         * Set in show() and cleared in onDismiss() so the dialog is not shown twice.
         */
        private boolean shown = false;

        private WebView webView;
        
        @Override
        public Dialog onCreateDialog(final Bundle savedInstanceState) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_sservice,null);
            
            /** Settings HTML Web 정보 가져오기 **/
            Util.getOnlineInfoWeb(getActivity());
            // The page shown is whatever HTML the "onlineInfoHTML" preference holds right after
            // the refresh call above.
            String webData = Util.getPreference(getActivity(), "onlineInfoHTML");
            Util.sLog.d("SserviceDialogFragment", webData);
            
            webView = (WebView) view.findViewById(R.id.sservice_webview);
            // The loaded page's scripts may run and open windows without a user gesture; zoom
            // controls are also enabled.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setSupportZoom(true);
            
            // The charset is given inside the MIME type, so the stored HTML is read as UTF-8.
            webView.loadData(webData, "text/html;charset=UTF-8", null);
            
            builder.setView(view);
            builder.setIcon(R.drawable.smenu_ic_sservice);
            builder.setNeutralButton(getText(R.string.btn_close), null);
            
            return builder.create();
        }
        
        @Override
        public void onDestroy() {
            super.onDestroy();
        }
        
        @Override
        public void show(final FragmentManager manager, final String tag) {
            if (this.shown)
                return;
            super.show(manager, tag);
            this.shown = true;
        }
        
        @Override
        public void onDismiss(final DialogInterface dialog) {
            this.shown = false;
            super.onDismiss(dialog);
        }
        
        public boolean isShown() {
            return shown;
        }
    }
    
    /**
     * Settings Dialog
     * @category Dialog
     */
    public static class SettingsDialogFragment extends DialogFragment implements CompoundButton.OnCheckedChangeListener {
        /**
         * Static, so the flag is shared by every settings instance; ProductDialog reads it through
         * the static isShown() before touching modelName_all.
         */
        private static boolean shown = false;
        private TextView ver_now;
        /**
         * Static reference to the model text view of the most recently created settings dialog,
         * written directly by ProductDialog.reloadData().
         */
        public static TextView modelName_all;
        private Switch sw_push;
        private TextView btn_upgrade;
        private ArrayList<String> modelArray = new ArrayList<String>();
        private String lastVersion;
        
        ATIVHelpApplication ativHelp;
        private TextView btn_prodReg;
        /**
         * One product dialog per settings instance, reused so its shown flag blocks duplicates.
         */
        ProductDialog productDialog = new ProductDialog();
        
        @Override
        public Dialog onCreateDialog(final Bundle savedInstanceState) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_setting, null);
            
            /*** server에서온 lastVersion을 가져온다. **/
            lastVersion = Util.getPreference(getActivity(), "lastVersion");
            // A missing or empty stored version is replaced with an error string before the
            // comparison below.
            if(lastVersion == null || lastVersion.equals(""))
                lastVersion = getString(R.string.err_lastVersion);
            
            btn_upgrade = (TextView) view.findViewById(R.id.btn_upgrade);
            ver_now = (TextView) view.findViewById(R.id.set_ver1_info);
            ver_now.setText(Util.getPreference(getActivity(), "appVersion"));
            Util.sLog.d("version_now", Util.getPreference(getActivity(), "appVersion"));
            
            sw_push = (Switch) view.findViewById(R.id.settings_switch_alarm);
            
            /** Update service  **/
            if(Util.compareVersions(Util.getPreference(getActivity(), "appVersion"), lastVersion) < 0){
                // A negative result from Util.compareVersions(installed, last) shows the upgrade
                // button in place of the installed version text; zero or a positive result shows
                // the version instead.
                btn_upgrade.setVisibility(View.VISIBLE);
                ver_now.setVisibility(View.GONE);
            }else {
                btn_upgrade.setVisibility(View.GONE);
                ver_now.setVisibility(View.VISIBLE);
            }
            
            btn_upgrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String appName = "com.samsung.ativhelp";
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Opens the store page for this package; startActivity throws
                    // ActivityNotFoundException if no app handles the market scheme.
                    intent.setData(Uri.parse("market://details?id=" + appName));
                    startActivity(intent);
                }
            });
            
            /** Alarm Service **/
            String isPushChecked = Util.getPreference(getActivity(), "alarm_push");
            String alramCheck = "N";
            // A null or "N" value shows the switch off; any other stored value, such as "Y", shows
            // it on.
            if(isPushChecked == null || isPushChecked.equals(alramCheck))
                sw_push.setChecked(false);
            else
                sw_push.setChecked(true);
            
            sw_push.setSwitchTypeface(Typeface.DEFAULT);
            // The listener is attached after the initial setChecked, so restoring the state
            // neither writes the preference nor shows a message.
            sw_push.setOnCheckedChangeListener(this);
            
            /** Product Registration **/
            btn_prodReg = (TextView) view.findViewById(R.id.btn_setting_prod_reg);
            btn_prodReg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The product dialog's shown flag prevents opening it twice.
                    if (!productDialog.isShown())
                        productDialog.show(getFragmentManager(), "PRODUCT_DIALOG");
                }
            });
            
            ativHelp = (ATIVHelpApplication)getActivity().getApplicationContext();
            // Overwrites the static reference, so later reloads update this dialog's view.
            modelName_all = (TextView) view.findViewById(R.id.modelName_all);
            // Lets a long list of model names scroll inside the text view.
            modelName_all.setMovementMethod(new ScrollingMovementMethod());
            
            DBHandler db = DBHandler.open(getActivity());
            modelArray = db.selectAllPRODUCTS();
            db.close();
            
            if(modelArray.size() > 0){
                Util.sLog.d("setting", "동록된 모델 수 : " + modelArray.size() + " , modelName : " + modelArray.get(0));
                modelName_all.setVisibility(View.VISIBLE);
                // List toString gives "[A, B]"; stripping the brackets leaves "A, B".
                modelName_all.setText(modelArray.toString().replace("[", "").replace("]", ""));
            }else
                modelName_all.setVisibility(View.GONE);
            
            builder.setView(view);
            builder.setIcon(R.drawable.smenu_ic_setting);
            builder.setTitle(getString(R.string.menu_default_settings));
            builder.setNeutralButton(getText(R.string.btn_close), null);
            
            return builder.create();
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Stores "Y" or "N", the same values read when the dialog is built.
            if(isChecked) {
                Util.putPreference(getActivity(), "alarm_push", "Y");
                Util.makeToast(getActivity(), getString(R.string.str_msg_push_on));
            }else{
                Util.putPreference(getActivity(), "alarm_push", "N");
                Util.makeToast(getActivity(), getString(R.string.str_msg_push_off));
            }
        }

        @Override
        public void show(final FragmentManager manager, final String tag) {
            // this.shown refers to the static field, so this guard blocks a second settings
            // instance as well as a second show of the same one.
            if (this.shown)
                return;
            super.show(manager, tag);
            this.shown = true;
        }
        
        @Override
        public void onDismiss(final DialogInterface dialog) {
            this.shown = false;
            super.onDismiss(dialog);
        }
        
        public static boolean isShown() {
            return shown;
        }
    }

}
