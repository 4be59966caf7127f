/*
 * Contact screen. A grid lists every MailEnum constant as a title and an address, and tapping a
 * cell opens a send chooser addressed to that mailbox. The phone button asks the host MainActivity
 * to call a fixed number, and the map button starts MapActivity. Views are looked up in
 * onCreateView and wired in onViewCreated.
 */
package cz.nordevio.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cz.nordevio.app.MainActivity;
import cz.nordevio.app.MapActivity;
import cz.nordevio.app.R;
import cz.nordevio.app.entity.MailEnum;

public class KontaktFrag extends Fragment {

	private static final String PHONE_NUMBER = "+420123456789";
	
	private GridView gridView;
	private View phoneBtn;
	private View mapBtn;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_kontakt,
				container, false);
		gridView = (GridView)view.findViewById(R.id.kontakt_grid);
		phoneBtn = view.findViewById(R.id.kontakt_phone_btn);
		mapBtn = view.findViewById(R.id.kontakt_map_btn);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		ArrayAdapter<MailEnum> adapter = new ArrayAdapter<MailEnum>(getActivity(),  
				R.layout.item_mail, R.id.mail_title, MailEnum.values()) { 
			
			// Reuses convertView when the grid offers one and inflates item_mail otherwise. The
			// click listener is replaced on each bind, so a recycled cell always mails the item
			// now at its position.
			public View getView(int position, View convertView, ViewGroup parent) { 
				View view;  
				LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if(convertView==null){  
					view = inflater.inflate(R.layout.item_mail, parent, false);  
				}  
				else{  
					view = convertView;  
				}     
				final MailEnum item = getItem(position);
				TextView title = (TextView) view.findViewById(R.id.mail_title);  
				TextView address = (TextView) view.findViewById(R.id.mail_address);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(android.content.Intent.ACTION_SEND);
					    // ACTION_SEND with EXTRA_EMAIL fills the recipient field of whichever app
					    // the user picks in the chooser titled "Email".
					    intent.setType("plain/text");
					    String mailto = item.getMail();
					    // EXTRA_EMAIL expects a String array, so the single address is wrapped in
					    // one.
					    String[] mails = {mailto};
					    intent.putExtra(android.content.Intent.EXTRA_EMAIL, mails);
					    getActivity().startActivity(Intent.createChooser(intent,"Email"));
					}
				});
				title.setText(item.getTitle());
				address.setText(item.getMail());
				return view;  
			}
		};
		gridView.setAdapter(adapter);
		phoneBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).callPhoneNumber(PHONE_NUMBER);
			}
		});
		mapBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mapIntent = new Intent(getActivity(),MapActivity.class);
				startActivity(mapIntent);
			}
		});
		// Move the initial focus to the map button
		mapBtn.setFocusableInTouchMode(true);
		// setFocusableInTouchMode is needed because requestFocus has no effect on a view that is
		// not focusable in touch mode while the device is in touch mode.
		mapBtn.requestFocus();
		super.onViewCreated(view, savedInstanceState);
	}
}
