/*
 * Keeps the set of selected owned games in step with a multi-choice dialog. It then writes their
 * names, joined by ", ", into the owned-game field.
 */
package fentario.mchatcore.uinew;

import android.content.DialogInterface;

import java.util.ArrayList;

import fentario.pk.logic.report2.GameInfo;

final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener
{
	final DetialedSearchActivity activity;

	MultiChoiceListener(DetialedSearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface arg0, int which, boolean selected)
	{
		GameInfo game = (GameInfo) activity.ownedGames.get(which);
		// The contains checks keep selectedGames free of duplicates, even if a click repeats the
		// current state.
		if (selected && !activity.selectedGames.contains(game))
		{
			activity.selectedGames.add(game);
		}
		else if (!selected && activity.selectedGames.contains(game))
		{
			activity.selectedGames.remove(game);
		}

		StringBuffer winRecordStr = new StringBuffer();
		// Names appear in selection order; e.g. A then B builds "A, B, ", which is trimmed to "A,
		// B", and an empty selection gives "".
		for (GameInfo g : (ArrayList<GameInfo>) activity.selectedGames)
		{
			winRecordStr.append(g.name).append(", ");
		}

		// drop the trailing ", "
		String result = winRecordStr.length() > 2 ? winRecordStr.subSequence(0, winRecordStr.length() - 2).toString() : "";
		activity.ownedGameEdit.setText(result);
	}
}
