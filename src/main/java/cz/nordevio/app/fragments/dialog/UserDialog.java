/*
 * Lets the user edit their name, phone and email. newInstance passes the current values as
 * arguments, and onCreateView fills the three fields from them. Save reads the fields and hands
 * them to MainActivity.setUserCredentials; clear calls clearUserCredentials. Both buttons then
 * dismiss the dialog.
 */
package cz.nordevio.app.fragments.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import cz.nordevio.app.MainActivity;
import cz.nordevio.app.R;

public class UserDialog extends DialogFragment{

    public static final String TAG = "user_dialog";
    public static final String USERNAME_TAG = "username";
    public static final String PHONE_TAG = "phone";
    public static final String EMAIL_TAG = "email";

    /**
     * Hold the argument values at first, then the typed text once save is pressed.
     */
    private String username;
    private String phone;
    private String email;

    public static UserDialog newInstance(String username, String phone, String email){
        UserDialog f = new UserDialog();
        Bundle b = new Bundle();
        b.putString(USERNAME_TAG,username);
        b.putString(PHONE_TAG,phone);
        b.putString(EMAIL_TAG,email);
        b.putString("dialog", TAG);
        f.setArguments(b);
        return f;
    }

    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_user, container, true);
        this.setCancelable(true);
        this.getDialog().setCanceledOnTouchOutside(true);
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        final EditText nameEdit = (EditText)view.findViewById(R.id.user_name_edit);
        final EditText phoneEdit = (EditText)view.findViewById(R.id.user_phone_edit);
        final EditText mailEdit = (EditText)view.findViewById(R.id.user_email_edit);

        final Button saveBtn = (Button)view.findViewById(R.id.user_save_btn);
        final Button clearBtn = (Button)view.findViewById(R.id.user_clear_btn);

        final Bundle b = getArguments();
        // Arguments are read without a null check, so the dialog must be created through
        // newInstance.
        username = b.getString(USERNAME_TAG);
        phone = b.getString(PHONE_TAG);
        email = b.getString(EMAIL_TAG);

        // A null argument shows as an empty field, because TextView.setText treats null as empty
        // text.
        nameEdit.setText(username);
        phoneEdit.setText(phone);
        mailEdit.setText(email);

        saveBtn.setOnClickListener(new OnClickListener(){
            public void onClick(View v){
                // Text is taken as typed, with no validation, so an empty field passes an empty
                // string.
                username = nameEdit.getText().toString();
                phone = phoneEdit.getText().toString();
                email = mailEdit.getText().toString();
                ((MainActivity)getActivity()).setUserCredentials(username, phone, email);
                getDialog().dismiss();
            }
        });

        clearBtn.setOnClickListener(new OnClickListener(){
            public void onClick(View v){
                ((MainActivity)getActivity()).clearUserCredentials();
                getDialog().dismiss();
            }
        });

        return view;
    }

}
