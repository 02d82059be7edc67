/*
 * Shows the penalty-minutes ranking, one row per list item, filling player, club and minutes from
 * the first three entries of each row. Rows are read through an iterator in column order, so each
 * inner list must be ordered as player, club, minutes.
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

public class PenaltiesAdapter extends BaseAdapter {

	private View _listView;

	/**
	 * Replaced by the constructor argument, so the empty list set here is never read.
	 */
	private List<List<String>> _penaltiesList = new ArrayList<List<String>>();
	private Context _context;


	public PenaltiesAdapter(Context context, List<List<String>> penaltiesList) {
		_context = context;
		_penaltiesList = penaltiesList;
	}


	@Override
	public int getCount() {
		return _penaltiesList.size();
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
			_listView = LayoutInflater.from(_context).inflate(R.layout.penalties_rank, null);
		}

		// Attributes
		List<String> penaltiesRank = _penaltiesList.get(position);

		// Linking with component
		TextView player = (TextView) _listView.findViewById(R.id.player);
		TextView club = (TextView) _listView.findViewById(R.id.club);
		TextView minutes = (TextView) _listView.findViewById(R.id.minutes);

		// Setting component
		Iterator<String> iterator = penaltiesRank.iterator();
		player.setText(iterator.next());
		club.setText(iterator.next());
		minutes.setText(iterator.next());

		return _listView;
	}

}
