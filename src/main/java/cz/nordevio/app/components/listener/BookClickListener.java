/*
 * Handles a booking tap on a calendar event by first opening a mail chooser with a prefilled
 * reservation email and then opening an editor for a new calendar entry. The mail recipient
 * depends on the event type, and the body adds the user's contact details supplied by UserAware.
 * Both steps are public methods and can also be called on their own.
 */
package cz.nordevio.app.components.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cz.nordevio.app.R;
import cz.nordevio.app.UserAware;
import cz.nordevio.app.entity.KalendarEvent;
import cz.nordevio.app.utils.TextUtils;

public class BookClickListener implements View.OnClickListener {

	private final KalendarEvent event;

	private final Activity activity;
	
	private final UserAware userActivity;

	public BookClickListener(KalendarEvent event, Activity activity, UserAware user) {
		this.event = event;
		this.activity = activity;
		this.userActivity = user;
	}

	@Override
	public void onClick(View v) {

		bookEventViaMail();
		putEventInCaledar();
	}

	public void putEventInCaledar() {

		long startTime = event.getStartDate().getTime();
		// end is shifted by one hour
		long endTime = event.getEndDate().getTime() + ( 1000 * 60 * 60);

		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setType("vnd.android.cursor.item/event");
		intent.putExtra("beginTime", startTime);
		// The entry is marked all-day, and the extra 1000 * 60 * 60 added to the end equals
		// 3,600,000 ms.
		intent.putExtra("allDay", true);
		intent.putExtra("endTime", endTime);
		intent.putExtra("title", event.getName());
		intent.putExtra("description", event.getEventType().getName());
		// The location is one fixed text, the same for every event.
		intent.putExtra("eventLocation", "Example Company - Sample Street 1, Sample City");
		activity.startActivity(intent);
	}

	public void bookEventViaMail() {

		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");

		// Stays empty when the event type matches none of the cases. SKOLENI goes to the training
		// contact, while IT_BREAK and IEVENT both go to the marketing contact.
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

		// The contact block appears only when the user name is non-blank. The phone and email
		// lines are each added only when non-blank, and the last line has no trailing newline.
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

		// The chooser lets the user pick which app sends the message.
		final Intent chooserIntent = Intent.createChooser(emailIntent, "Email");
		activity.startActivity(chooserIntent);
	}

}
