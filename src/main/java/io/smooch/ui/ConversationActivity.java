/*
 * Renders CoreManager's shared conversation as one text row per message, with views built in code.
 * onCreate shows the stored conversation at once, then asks CoreManager to load the server's copy
 * and redraws when that finishes. Send appends the message through CoreManager and redraws twice:
 * once at once, showing it as sending, and again when the post succeeds or fails.
 */
package io.smooch.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import io.smooch.core.CoreManager;
import io.smooch.core.model.Message;

/**
 * The chat screen: the conversation's messages, oldest first, above a text field and a Send
 * button. Its views are built in code: the message list is android.R.id.list, the field
 * android.R.id.edit and the button android.R.id.button1.
 */
public class ConversationActivity extends Activity {
	private LinearLayout list;
	private ScrollView scroll;
	private EditText input;

	/**
	 * Starts the chat screen with the caller's flags; a caller that is not an activity must
	 * include FLAG_ACTIVITY_NEW_TASK, as Android requires.
	 */
	public static void show(Context context, int flags) {
		context.startActivity(new Intent(context, ConversationActivity.class).addFlags(flags));
	}

	/**
	 * Rebuilds every row from the shared conversation, so it must run on the main thread; the
	 * scroll to the bottom is posted so it runs after the new rows are laid out.
	 */
	private final Runnable refresh = new Runnable() {
		@Override
		public void run() {
			list.removeAllViews();
			for (Message message : CoreManager.getConversation().getMessages()) {
				TextView row = new TextView(ConversationActivity.this);
				row.setText(describe(message));
				list.addView(row);
			}
			scroll.post(new Runnable() {
				@Override
				public void run() {
					scroll.fullScroll(View.FOCUS_DOWN);
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		list = new LinearLayout(this);
		list.setId(android.R.id.list);
		list.setOrientation(LinearLayout.VERTICAL);
		scroll = new ScrollView(this);
		scroll.addView(list);

		input = new EditText(this);
		input.setId(android.R.id.edit);
		Button send = new Button(this);
		send.setId(android.R.id.button1);
		send.setText("Send");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Whitespace-only input is ignored, and the field is cleared before sending.
				String text = input.getText().toString().trim();
				if (text.length() > 0) {
					input.setText("");
					// sendMessage adds the message as Unsent before returning, so the refresh
					// below already shows it as sending; the same refresh runs again once the post
					// is sent or fails.
					CoreManager.sendMessage(text, refresh);
					refresh.run();
				}
			}
		});
		LinearLayout bar = new LinearLayout(this);
		bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(send);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		root.addView(bar);
		setContentView(root);

		// The stored messages show at once; the load merges the server's copy and redraws.
		refresh.run();
		CoreManager.loadConversation(refresh);
	}

	/**
	 * Builds "author: content", using the role when there is no name and the media URL when there
	 * is no text; for example an unsent own message "hi" reads "appUser: hi (sending)". Any other
	 * status adds no suffix.
	 */
	private static String describe(Message message) {
		String text = (message.getName() != null ? message.getName() : message.getRole()) + ": "
			+ (message.getText() != null ? message.getText() : message.getMediaUrl());
		switch (message.getStatus()) {
			case Unsent:
				return text + " (sending)";
			case Sent:
				return text + " (sent)";
			case SendingFailed:
				return text + " (failed)";
			default:
				return text;
		}
	}
}
