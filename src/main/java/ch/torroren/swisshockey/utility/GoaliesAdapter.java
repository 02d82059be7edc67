/*
 * Turns a list of goalie rows, each a list of strings, into list items inflated from the
 * goalies_rank layout. getView takes the row for its position, copies fixed indexes 0, 1, 2, 8, 9
 * and 10 into six text views, and trims a trailing ".00" from the two numeric columns before
 * showing them. Indexes 3 to 7 are never read, but each row must still hold at least eleven
 * entries, or get throws IndexOutOfBoundsException.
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
import java.util.List;

public class GoaliesAdapter extends BaseAdapter {

	private View _listView;

	/**
	 * The empty list set here is replaced in the constructor, so getCount and getView always work
	 * on the caller's list.
	 */
	private List<List<String>> _goaliesList = new ArrayList<List<String>>();
	private Context _context;


	public GoaliesAdapter(Context context, List<List<String>> goaliesList) {
		_context = context;
		_goaliesList = goaliesList;
	}


	@Override
	public int getCount() {
		return _goaliesList.size();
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
			_listView = LayoutInflater.from(_context).inflate(R.layout.goalies_rank, null);
		}

		// Attributes
		List<String> goaliesRank = _goaliesList.get(position);

		// Linking with component
		TextView goalie = (TextView) _listView.findViewById(R.id.goalie);
		TextView club = (TextView) _listView.findViewById(R.id.club);
		TextView played = (TextView) _listView.findViewById(R.id.played);
		TextView savePercentage = (TextView) _listView.findViewById(R.id.savePercentage);
		TextView goalsForMatch = (TextView) _listView.findViewById(R.id.goalsForMatch);
		TextView playedTime = (TextView) _listView.findViewById(R.id.playedTime);

		// Setting component
		goalie.setText(goaliesRank.get(0));
		club.setText(goaliesRank.get(1));
		played.setText(goaliesRank.get(2));

		String save = goaliesRank.get(8);
		// Only an exact ".00" ending is cut: "91.00" becomes "91", while "91.50" and "91.0" are
		// shown as they are.
		if (save.endsWith(".00")) {
			save = save.substring(0, save.length() - 3);
		}
		savePercentage.setText(save);

		String goals = goaliesRank.get(9);
		if (goals.endsWith(".00")) {
			goals = goals.substring(0, goals.length() - 3);
		}
		goalsForMatch.setText(goals);

		playedTime.setText(goaliesRank.get(10));

		return _listView;
	}

}
