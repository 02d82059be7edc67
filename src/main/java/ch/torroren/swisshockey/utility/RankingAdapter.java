/*
 * Shows a league table with one team per list item, painting every column in the colour passed to
 * the constructor and marking one fixed row with a divider. Each row is read through an iterator
 * in column order: position, an unused column, club, played, win, lose, the two before-penalty
 * counts, the two after-penalty counts, goals and points. Every row must therefore hold twelve
 * entries.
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

public class RankingAdapter extends BaseAdapter {

	private View _listView;

	private List<List<String>> _rankingList = new ArrayList<List<String>>();
	private final Context _context;
	/**
	 * A colour int as taken by setTextColor, applied to all eleven text views of every row.
	 */
	private final int _color;


	public RankingAdapter(Context context, List<List<String>> rankingList, int color) {
		_context = context;
		_rankingList = rankingList;
		_color = color;
	}


	@Override
	public int getCount() {
		return _rankingList.size();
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
			_listView = LayoutInflater.from(_context).inflate(R.layout.team_rank, null);
		}

		// Only the ninth row (position 8) shows its divider; a recycled view hides it again.
		if (position == 8) {
			View divider = _listView.findViewById(R.id.divider);
			divider.setVisibility(View.VISIBLE);
		} else {
			_listView.findViewById(R.id.divider).setVisibility(View.GONE);
		}

		// Attributes
		List<String> teamRank = _rankingList.get(position);

		// Linking with component
		TextView pos = (TextView) _listView.findViewById(R.id.position);
		// The colour is set as each view is looked up, so new and reused rows end up looking the
		// same.
		pos.setTextColor(_color);
		TextView club = (TextView) _listView.findViewById(R.id.club);
		club.setTextColor(_color);
		TextView played = (TextView) _listView.findViewById(R.id.played);
		played.setTextColor(_color);
		TextView win = (TextView) _listView.findViewById(R.id.win);
		win.setTextColor(_color);
		TextView lose = (TextView) _listView.findViewById(R.id.lose);
		lose.setTextColor(_color);
		TextView winBeforePenalty = (TextView) _listView.findViewById(R.id.winBeforePenalty);
		winBeforePenalty.setTextColor(_color);
		TextView loseBeforePenalty = (TextView) _listView.findViewById(R.id.loseBeforePenalty);
		loseBeforePenalty.setTextColor(_color);
		TextView winAfterPenalty = (TextView) _listView.findViewById(R.id.winAfterPenalty);
		winAfterPenalty.setTextColor(_color);
		TextView loseAfterPenalty = (TextView) _listView.findViewById(R.id.loseAfterPenalty);
		loseAfterPenalty.setTextColor(_color);
		TextView goals = (TextView) _listView.findViewById(R.id.goals);
		goals.setTextColor(_color);
		TextView points = (TextView) _listView.findViewById(R.id.points);
		points.setTextColor(_color);

		// Setting component
		Iterator<String> iterator = teamRank.iterator();
		pos.setText(iterator.next());
		iterator.next(); // Second column is not displayed
		club.setText(iterator.next());
		played.setText(iterator.next());
		win.setText(iterator.next());
		lose.setText(iterator.next());
		winBeforePenalty.setText(iterator.next());
		loseBeforePenalty.setText(iterator.next());
		winAfterPenalty.setText(iterator.next());
		loseAfterPenalty.setText(iterator.next());
		goals.setText(iterator.next());
		points.setText(iterator.next());

		return _listView;
	}

}
