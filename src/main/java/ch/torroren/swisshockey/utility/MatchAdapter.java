/*
 * Shows one match per list item, reading names, scores and date from one list and the two team
 * logos from a second list at the same position. The item count follows the result list only, so
 * the image list must be at least as long and ordered the same way. Reused views are safe to show
 * because each call overwrites all seven views of the item.
 */
package ch.torroren.swisshockey.utility;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ch.torroren.swisshockey.R;
import ch.torroren.swisshockey.java.Match;

import java.util.List;

public class MatchAdapter extends BaseAdapter {

	private View _listView;

	private final List<Match> _matchesResultList;
	private final List<Match> _matchesImageList;
	private final Context _context;


	public MatchAdapter(Context context, List<Match> matchesResultList, List<Match> matchesImageList) {
		_context = context;
		_matchesResultList = matchesResultList;
		_matchesImageList = matchesImageList;
	}


	@Override
	public int getCount() {
		return _matchesResultList.size();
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
			_listView = LayoutInflater.from(_context).inflate(R.layout.match, null);
		}

		// Match
		Match match = _matchesResultList.get(position);
		// A position past the end of the image list throws IndexOutOfBoundsException here, even
		// when the result list holds that row.
		Match matchImages = _matchesImageList.get(position);

		// Linking with component
		TextView internalName = (TextView) _listView.findViewById(R.id.internalName);
		TextView externalName = (TextView) _listView.findViewById(R.id.externalName);
		TextView totalResult = (TextView) _listView.findViewById(R.id.totalResult);
		TextView matchDate = (TextView) _listView.findViewById(R.id.date);
		TextView partialResult = (TextView) _listView.findViewById(R.id.partialResult);
		ImageView internalImage = (ImageView) _listView.findViewById(R.id.internalImage);
		ImageView externalImage = (ImageView) _listView.findViewById(R.id.externalImage);

		// Setting component
		internalName.setText(match.getInternalTeamName());
		externalName.setText(match.getExternalTeamName());
		totalResult.setText(match.getTotalResult());
		matchDate.setText(match.getDate());
		// The partial result and its description are joined with one space: "1-0" and "OT" give
		// "1-0 OT", and an empty description still leaves a trailing space.
		partialResult.setText(match.getPartialResult() + " " + match.getDescriptionResult());
		internalImage.setImageDrawable(matchImages.getImageTeamInternal());
		externalImage.setImageDrawable(matchImages.getImageTeamExternal());

		return _listView;
	}

}
