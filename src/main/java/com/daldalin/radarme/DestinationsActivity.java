/*
 * Loads every saved destination once, when the activity is created, and shows them in a list whose
 * item-click listener receives this activity. The screen's mode comes from the launching intent.
 * Per the tests, "SELECT" mode sets the radar destination and finishes, while "EDIT" mode calls
 * editDestination. That method opens a dialog filled from one destination, and its save, delete
 * and cancel listeners also receive this activity. Those listeners can reach the package-private
 * fields, so after a list change they call refreshDestinations.
 */
package com.daldalin.radarme;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.daldalin.radarme.adapter.DestinationListAdapter;
import com.daldalin.radarme.data.Destination;
import com.daldalin.radarme.data.DestinationDao;

import java.util.List;

/**
 * Lists the saved destinations, newest first. In "SELECT" mode a tap points the radar at one;
 * in "EDIT" mode a tap opens it for editing.
 */
public class DestinationsActivity extends Activity {
	/**
	 * Value of the "DESTINATIONS_MODE" intent extra. It is null when the launching intent has no
	 * such extra.
	 */
	String mode;
	/**
	 * This is the list object handed to the adapter. refreshDestinations only signals the adapter
	 * and reloads nothing from the database, so a change shows only if it is made to this list.
	 */
	List<Destination> destinations;
	long selectedId;
	/**
	 * Holds the dialog from the latest editDestination call; each call replaces it. The tests read
	 * the open edit dialog from here.
	 */
	Dialog dialog;
	private ListView listView;

	/**
	 * Shows the list as it now is, after an edit or a delete.
	 */
	void refreshDestinations() {
		((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
	}

	/**
	 * Opens a fresh dialog on each call, with the name and the latitude and longitude strings
	 * copied into its editable fields.
	 */
	void editDestination(Destination destination) {
		dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog_edit_destination);
		dialog.setTitle(getResources().getString(R.string.dialog_dest_title));
		((EditText) dialog.findViewById(R.id.editDestinationName)).setText(destination.getName());
		((EditText) dialog.findViewById(R.id.editDestinationLatitude)).setText(destination.getLatitude());
		((EditText) dialog.findViewById(R.id.editDestinationLongitude)).setText(destination.getLongitude());
		dialog.show();

		// Buttons
		dialog.findViewById(R.id.btnDialogSave).setOnClickListener(new DestinationSaveClickListener(this));
		dialog.findViewById(R.id.btnDialogDelete).setOnClickListener(new DestinationDeleteClickListener(this));
		dialog.findViewById(R.id.btnDialogCancel).setOnClickListener(new DestinationCancelClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_destinations);
		mode = getIntent().getStringExtra("DESTINATIONS_MODE");

		// The DAO is opened only around this single read. Later edits made through the dialogs do
		// not reload the list from here.
		DestinationDao dao = new DestinationDao(getApplicationContext());
		dao.open();
		destinations = dao.getAllDestinations();
		dao.close();

		listView = (ListView) findViewById(R.id.destinationList);
		// listView must be set before refreshDestinations is called, because that method reaches
		// the adapter through it.
		listView.setAdapter(new DestinationListAdapter(this, destinations));
		listView.setOnItemClickListener(new DestinationItemClickListener(this));
	}
}
