/*
 * Shows a guide overlay that removes itself from its parent when tapped or 2000 ms after its view
 * is created, whichever comes first. Both paths check that the fragment still has a view and that
 * it is still attached, so whichever runs second does nothing.
 */
package com.yy.live.module.nobleemotion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;

public class NobleEmotionGuide extends Component
{

	private View view;

	public NobleEmotionGuide()
	{
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.noble_emotion_guide_layout, null);
		view.setOnClickListener(dismissListener);
		// The delayed removal runs even if the overlay was already tapped away, which is why it
		// checks the parent first.
		getHandler().postDelayed(new Runnable()
		{
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void run()
			{
				if (getView() != null)
					if (getView().getParent() != null)
						((ViewGroup) getView().getParent()).removeView(view);
			}
		}, 2000);

		return view;
	}

	private View.OnClickListener dismissListener = new View.OnClickListener()
	{
		{
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onClick(View v)
		{
			// v is the inflated root, since onCreateView sets this listener only on that view.
			if (getView() != null)
				if (getView().getParent() != null)
					((ViewGroup) getView().getParent()).removeView(v);
		}
	};
}
