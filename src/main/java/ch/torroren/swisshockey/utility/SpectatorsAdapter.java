/*
 * Shows the attendance ranking, one club per list item, with club, games played and spectator
 * count filled from the first three entries of each row, in that order.
 */
package ch.torroren.swisshockey.utility;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ch.torroren.swisshockey.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SpectatorsAdapter extends BaseAdapter {

	private View _listView;

	/**
	 * Replaced in the constructor, so the caller's list is the one read.
	 */
	private List<List<String>> _spectatorsList = new ArrayList<List<String>>();
	private Context _context;


	public SpectatorsAdapter(Context context, List<List<String>> spectatorsList) {
		_context = context;
		_spectatorsList = spectatorsList;
	}


	@Override
	public int getCount() {
		return _spectatorsList.size();
	}


	@Override
	public Object getItem(int position) {
		return position;
	}


	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Recycling views
		_listView = convertView;

		if (_listView == null) {
			_listView = LayoutInflater.from(_context).inflate(R.layout.spectators_rank, null);
		}

		// Attributes
		List<String> spectatorsRank = _spectatorsList.get(position);

		// Linking with component
		TextView club = (TextView) _listView.findViewById(R.id.club);
		TextView played = (TextView) _listView.findViewById(R.id.played);
		TextView numSpectators = (TextView) _listView.findViewById(R.id.numSpectators);

		// Setting component
		Iterator<String> iterator = spectatorsRank.iterator();
		club.setText(iterator.next());
		played.setText(iterator.next());
		numSpectators.setText(iterator.next());

		return _listView;
	}

}
