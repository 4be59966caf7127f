/*
 * Builds a reservation email for a calendar event when the view is tapped and sends it through an
 * app chooser. The recipient comes from string resources according to the event type, the subject
 * is "rezervace " plus the event name, and the body adds the user's contact details read from
 * UserAware.
 */
package cz.nordevio.app.components.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cz.nordevio.app.R;
import cz.nordevio.app.UserAware;
import cz.nordevio.app.entity.KalendarEvent;
import cz.nordevio.app.utils.TextUtils;

public class MailClickListener implements View.OnClickListener {
	
	private final KalendarEvent event;

	private final Activity activity;
	
	private final UserAware userActivity;

	public MailClickListener(KalendarEvent event, Activity activity, UserAware user) {
		this.event = event;
		this.activity = activity;
		this.userActivity = user;
	}

	@Override
	public void onClick(View v) {

		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");

		// Stays empty if the event type matches no case. SKOLENI maps to the training address, and
		// IT_BREAK and IEVENT share the marketing address.
		String mailto = "";
		switch (event.getEventType()) {
			case SKOLENI:
				mailto = activity.getString(R.string.kontakt_skoleni_mail);
				break;
			case IT_BREAK:
				mailto = activity.getString(R.string.kontakt_marketing_mail);
				break;
			case IEVENT:
				mailto = activity.getString(R.string.kontakt_marketing_mail);
				break;
		}

		String[] mails = new String[] {
			mailto
		};

		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, mails);

		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "rezervace " + event.getName());

		StringBuilder emailMessage = new StringBuilder();

		emailMessage.append("Dobrý den");
		emailMessage.append("\n");
		emailMessage.append("mám zájem o účast na akci: " + event.getName());
		emailMessage.append("\n");
		emailMessage.append("\n");

		// Contact details are added only under a non-blank user name. Phone and email are each
		// optional, and the email line ends without a newline.
		if (!TextUtils.isNullOrTrimEmpty(userActivity.getUserName())) {
			emailMessage.append("Moje kontaktní údaje:");
			emailMessage.append("\n");
			emailMessage.append(userActivity.getUserName());
			emailMessage.append("\n");
			if (!TextUtils.isNullOrTrimEmpty(userActivity.getPhone())) {
				emailMessage.append("Telefon: " + userActivity.getPhone());
				emailMessage.append("\n");
			}
			if (!TextUtils.isNullOrTrimEmpty(userActivity.getMail())) {
				emailMessage.append("Email: " + userActivity.getMail());
			}
		}
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailMessage.toString());
		// The chooser asks the user which app sends the prefilled message.
		final Intent chooserIntent = Intent.createChooser(emailIntent, "Email");
		activity.startActivity(chooserIntent);
	}

}
