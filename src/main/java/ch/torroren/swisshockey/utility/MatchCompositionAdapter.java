/*
 * Shows two team lineups side by side, one list item per roster group, with the internal team's
 * group on the left and the external team's on the right. The count is fixed at seven, and each
 * position is tied to one title string: goalies, left and right defenders, left, centre and right
 * attackers, and others. Both composition lists must hold at least seven groups in that order,
 * each a list of player names.
 */
package ch.torroren.swisshockey.utility;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ch.torroren.swisshockey.R;

import java.util.List;

public class MatchCompositionAdapter extends BaseAdapter {

	private View _listView;

	private final List<List<String>> _internalComposition;
	private final List<List<String>> _externalComposition;
	private final Context _context;


	public MatchCompositionAdapter(Context context, List<List<String>> internalComposition,
			List<List<String>> externalComposition) {
		_context = context;
		_internalComposition = internalComposition;
		_externalComposition = externalComposition;
	}


	@Override
	public int getCount() {
		// The count does not depend on the list sizes; a composition list with fewer than seven
		// groups throws IndexOutOfBoundsException once its missing row is drawn.
		return 7;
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
			_listView = LayoutInflater.from(_context).inflate(R.layout.match_composition, null);
		}

		// Linking with component
		TextView titleComp = (TextView) _listView.findViewById(R.id.titleComp);
		TextView intComp = (TextView) _listView.findViewById(R.id.intComp);
		TextView extComp = (TextView) _listView.findViewById(R.id.extComp);

		// Setting component
		intComp.setText(convertList(_internalComposition.get(position)));
		extComp.setText(convertList(_externalComposition.get(position)));

		// Title
		if (position == 0) {
			titleComp.setText(R.string.goalies);

		} else if (position == 1) {
			titleComp.setText(R.string.defendersLeft);

		} else if (position == 2) {
			titleComp.setText(R.string.defendersRight);

		} else if (position == 3) {
			titleComp.setText(R.string.attackersLeft);

		} else if (position == 4) {
			titleComp.setText(R.string.attackersCenter);

		} else if (position == 5) {
			titleComp.setText(R.string.attackersRight);

		} else if (position == 6) {
			titleComp.setText(R.string.others);

		}

		return _listView;
	}


	/**
	 * Puts each name on its own line ending in a newline: ["A", "B"] gives "A\nB\n". Only an empty
	 * group falls back to the noInformation text; a group holding one empty string gives "\n",
	 * which has length 1 and is kept.
	 */
	private String convertList(List<String> composition) {

		String toReturn = "";

		for (String player : composition) {
			toReturn += player + "\n";
		}

		if (toReturn.length() <= 0) {
			toReturn = _context.getString(R.string.noInformation);
		}

		return toReturn;
	}

}
