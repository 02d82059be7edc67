/*
 * Shows the scorer ranking, one player per list item, filling player, club, games played, goals,
 * assists and points from the first six entries of each row, in that order. Rows are read through
 * an iterator, so a row with fewer than six entries makes next() throw NoSuchElementException, and
 * entries after the sixth are ignored.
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

public class ScorerAdapter extends BaseAdapter {

	private View _listView;

	/**
	 * Replaced in the constructor, so getCount and getView always read the caller's list.
	 */
	private List<List<String>> _scorerList = new ArrayList<List<String>>();
	private Context _context;


	public ScorerAdapter(Context context, List<List<String>> scorerList) {
		_context = context;
		_scorerList = scorerList;
	}


	@Override
	public int getCount() {
		return _scorerList.size();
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
			_listView = LayoutInflater.from(_context).inflate(R.layout.scorer_rank, null);
		}

		//Attributes
		List<String> scorerRank = _scorerList.get(position);

		// Linking with component
		TextView player = (TextView) _listView.findViewById(R.id.player);
		TextView club = (TextView) _listView.findViewById(R.id.club);
		TextView played = (TextView) _listView.findViewById(R.id.played);
		TextView goals = (TextView) _listView.findViewById(R.id.goals);
		TextView assists = (TextView) _listView.findViewById(R.id.assists);
		TextView points = (TextView) _listView.findViewById(R.id.points);

		// Setting component
		Iterator<String> iterator = scorerRank.iterator(); 
		player.setText(iterator.next());
		club.setText(iterator.next());
		played.setText(iterator.next());
		goals.setText(iterator.next());
		assists.setText(iterator.next());
		points.setText(iterator.next());

		return _listView;
	}

}
