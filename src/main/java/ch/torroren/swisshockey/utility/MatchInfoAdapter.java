/*
 * Shows match events, one MatchInfo per list item, with the internal and external times in their
 * own columns and two centred info lines below. Each info line is the internal part followed
 * directly by the external part, with no separator between them.
 */
package ch.torroren.swisshockey.utility;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ch.torroren.swisshockey.R;
import ch.torroren.swisshockey.parser.MatchInfo;

import java.util.List;

public class MatchInfoAdapter extends BaseAdapter {

	private View _listView;

	private final List<MatchInfo> _matchInfoList;
	private final Context _context;


	public MatchInfoAdapter(Context context, List<MatchInfo> matchInfoList) {
		_context = context;
		_matchInfoList = matchInfoList;
	}


	@Override
	public int getCount() {
		return _matchInfoList.size();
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
			_listView = LayoutInflater.from(_context).inflate(R.layout.match_info, null);
		}

		// Match Info
		MatchInfo matchInfo = _matchInfoList.get(position);

		// Linking with component
		TextView timeInternal = (TextView) _listView.findViewById(R.id.timeInt);
		TextView timeExternal = (TextView) _listView.findViewById(R.id.timeExt);
		TextView infoOne = (TextView) _listView.findViewById(R.id.infoOne);
		TextView infoTwo = (TextView) _listView.findViewById(R.id.infoTwo);

		// Setting component
		infoOne.setGravity(Gravity.CENTER);
		infoTwo.setGravity(Gravity.CENTER);
		
		timeInternal.setText(matchInfo.getTimeInt());
		timeExternal.setText(matchInfo.getTimeExt());
		// Java string concatenation turns a null part into the text "null": null followed by "2:1"
		// shows "null2:1".
		String infoOneText = matchInfo.getInfoOneInt() + matchInfo.getInfoOneExt();
		String infoTwoText = matchInfo.getInfoTwoInt() + matchInfo.getInfoTwoExt();

		infoOne.setText(infoOneText);
		infoTwo.setText(infoTwoText);

		return _listView;
	}

}
