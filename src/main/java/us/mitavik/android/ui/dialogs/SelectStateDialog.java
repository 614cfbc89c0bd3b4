/*
 * Shows a dialog for choosing a country and one of its states: a row of country toggle buttons
 * (none when only one country is given) above a wheel of that country's states. The static show
 * methods fill SelectStateDialogData before any view exists. onCreateDialogView then builds the
 * buttons, picks the starting country, fills the picker and wires listeners that keep
 * data.selectedCountry and data.selectedState in step with the widgets. OK, the cancel button and
 * cancel events go to the button listener, which reads the result through getSelectedCountry and
 * getSelectedState. A state is always looked up inside the selected country, so the country must
 * be set first.
 */
package us.mitavik.android.ui.dialogs;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import net.sharewire.Nycdot.R;

import us.mitavik.android.ui.controls.TwoStateButton;
import us.mitavik.android.ui.controls.ValuePicker;
import us.mitavik.android.ui.screens.base.BaseActivity;
import us.mitavik.android.ui.systems.dialog.BaseDialog;
import us.mitavik.api.rest.data.Country;
import us.mitavik.api.rest.data.State;

public class SelectStateDialog extends BaseDialog
{
	public enum SelectStateDialogButtons
	{
		OK,
		Cancel
	}	
	
	public static class SelectStateDialogData extends DialogData
	{
		public Country selectedCountry = null;
		public State selectedState = null;
		
		public ArrayList<Country> countries = null;
		/**
		 * Compared with Country.getId() to choose the starting country button. When no country
		 * matches, the one whose abbreviation is "us" is used, then the first in the list.
		 */
		public int defaultCountryId = 0;
	}
	
	private ViewGroup buttonbarView = null;
	private ValuePicker stateNumberPicker = null;
	private ArrayList<TwoStateButton> countryButtons = null;
	private LinearLayout countryButtonsContainer = null;
	private TextView okButton = null;
	private TextView cancelButton = null;
	
	/**
	 * Links each created toggle button to its Country. It stays empty when only one country is
	 * passed, so the button loops in setSelectedCountry then do nothing.
	 */
	private HashMap<TwoStateButton, Country> countryMap = new HashMap<TwoStateButton, Country>();
	
	//base constructor
	public SelectStateDialog()
	{
		super();
		
		data = new SelectStateDialogData();
		
		skipAndroidLayoutInflation = true;
	}
	
	/**
	 * No country or state is preselected, so onCreateDialogView falls back to its default-country
	 * rule and the first state.
	 */
	public static void show(BaseActivity activity, final String tag, ArrayList<Country> countries, int defaultCountryId)
	{
		show(activity, tag, countries, defaultCountryId, null, null);
	}
	
	/**
	 * countries must be non-null: setSelectedCountry searches it here, and onCreateDialogView
	 * reads its size. Null selections are ignored by both setters.
	 */
	public static void show(BaseActivity activity, final String tag, ArrayList<Country> countries, int defaultCountryId, Country selectedCountry, State selectedState)
	{
		final SelectStateDialog dialog = new SelectStateDialog();
		SelectStateDialogData data = (SelectStateDialogData)dialog.data;
		data.countries = countries;
		data.defaultCountryId = defaultCountryId;

		dialog.setCancelable(true);
		
		// data.countries is assigned above first because setSelectedCountry resolves the argument
		// against that list. The state comes second because setSelectedState looks it up in the
		// country chosen here.
		dialog.setSelectedCountry(selectedCountry);
		dialog.setSelectedState(selectedState);
		
		activity.attachDialogListenerIfAny(dialog, tag);
		activity.showDialog(dialog, tag);
	}
	
	/**
	 * Needs a selected country. Entries follow getStates() order, so picker index i is state i,
	 * e.g. "NY - New York". A country without states gets one blank entry, as the picker needs one.
	 */
	private String[] buildStateArray()
	{
		ArrayList<String> stateNames = new ArrayList<String>();
		
		for (State state : ((SelectStateDialogData)data).selectedCountry.getStates())
		{
			stateNames.add(state.getAbbr() + " - " + state.getName());
		}
		
		if (stateNames.isEmpty())
		{
			stateNames.add("");
		}
		
		return stateNames.toArray(new String[0]);
	}
	
	public Country getSelectedCountry()
	{
		SelectStateDialogData data = (SelectStateDialogData)this.data;
		
		return data.selectedCountry;
	}
	
	/**
	 * Resolves the argument by case-insensitive abbreviation to the matching instance in
	 * data.countries, so "US" picks the stored "us" country. If nothing matches, the previous
	 * selection stays. Every mapped button is then checked or unchecked to match, and its
	 * indicator bar is shown or hidden.
	 */
	public void setSelectedCountry(Country selectedCountry)
	{
		if (selectedCountry == null)
		{
			return;
		}
		
		SelectStateDialogData data = (SelectStateDialogData)this.data;
		
		for (Country _selectedCountry : data.countries)
		{		
			if (_selectedCountry.getAbbr().equalsIgnoreCase(selectedCountry.getAbbr()))
			{
				data.selectedCountry = _selectedCountry;
				break;
			}
		}
		
		if (countryMap != null)
		{		
			for (TwoStateButton countryButton : countryMap.keySet())
			{
				if (countryMap.get(countryButton).getAbbr().equalsIgnoreCase(data.selectedCountry.getAbbr()))
				{
					countryButton.setChecked(true);
				}
				else
				{
					countryButton.setChecked(false);	
				}
				
				// The green indicator sits in the button's inflated row layout, not in the button
				// itself, so it is found through the parent.
				View parent = (View)countryButton.getParent();
				View indicator = parent.findViewById(R.id.two_button_toggle_bar_right_green_bar_indicator);
				
				if (countryButton.isChecked())
				{
					indicator.setVisibility(View.VISIBLE);				
				}
				else
				{
					indicator.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	public State getSelectedState()
	{
		SelectStateDialogData data = (SelectStateDialogData)this.data;
		
		return data.selectedState;
	}

	/**
	 * Returns early if the argument is null or no country is selected. counter tracks the position
	 * in getStates(), which is also the picker index. For example, a match on the third state
	 * gives counter 2 and picker value 2. The loop does not stop at a match, so the last state
	 * with that abbreviation wins. With no match, selectedState is left as it was.
	 */
	public void setSelectedState(State selectedState)
	{
		if (selectedState == null)
		{
			return;
		}		
		
		
		SelectStateDialogData data = (SelectStateDialogData)this.data;
	
		
		Country selectedCountry = getSelectedCountry();
		
		if (selectedCountry == null)
		{
			return;
		}
		
		int counter = -1;
		
		for (State _selectedState : selectedCountry.getStates())
		{
			counter++;
			
			if (selectedState.getAbbr().equalsIgnoreCase(_selectedState.getAbbr()))
			{
				data.selectedState = _selectedState;
				
				// The picker exists only after onCreateDialogView, so calls made from show update
				// data alone.
				if (stateNumberPicker != null)
				{
					stateNumberPicker.setValue(counter);
				}
			}
		}
	}

	@Override
	protected View onCreateDialogView(LayoutInflater inflater)
	{
		setHeaderTitle(getActivity().getString(R.string.dialog_select_state_title));
		
		ViewGroup dialogView = (ViewGroup)inflater.inflate(R.layout.dialog_select_state, null);
		
		buttonbarView = (ViewGroup)dialogView.findViewById(R.id.dialog_select_state_buttonbar_linearlayout);
		
		countryButtonsContainer = (LinearLayout)dialogView.findViewById(R.id.dialog_select_state_country_buttonbar_linearlayout);
		stateNumberPicker = (ValuePicker)dialogView.findViewById(R.id.dialog_select_state_state_numberpicker);
		okButton = (TextView)dialogView.findViewById(R.id.dialog_select_state_ok_button);
		cancelButton = (TextView)dialogView.findViewById(R.id.dialog_select_state_cancel_button);
		
		countryButtons = new ArrayList<TwoStateButton>();
		
		final SelectStateDialogData data = (SelectStateDialogData)this.data;
		
		ArrayList<Country> countries = data.countries;
		
		TwoStateButton defaultButton = null;
		
		// With a single country no buttons are added, and defaultButton stays null. The country is
		// selected directly and the title changes to the state-only text.
		if (countries.size() == 1)
		{
			ViewGroup parent = (ViewGroup)inflater.inflate(R.layout.dialog_select_state_country_button, null);
			
			parent.setVisibility(View.INVISIBLE);
			
			Country country = countries.get(0);
			
			setSelectedCountry(country);	
			
			setHeaderTitle(getActivity().getString(R.string.dialog_select_state_state));	
		}
		else
		{
			TwoStateButton firstButton = null;
			TwoStateButton usDefaultButton = null;
			TwoStateButton customerCountryButton = null;
		
			for (Country country : countries)
			{
				ViewGroup parent = (ViewGroup)inflater.inflate(R.layout.dialog_select_state_country_button, null);
				TwoStateButton countryButton = (TwoStateButton)parent.findViewById(R.id.dialog_select_state_country_button);
				countryButtons.add(countryButton);
				countryButton.setText(country.getName());
				
				if (firstButton == null)
				{
					firstButton = countryButton;
				}
				
				if (country.getAbbr().equalsIgnoreCase("us"))
				{
					usDefaultButton = countryButton;
				}
				
				// The caller's default id wins over "us". The "us" match is case-insensitive.
				if (country.getId() == data.defaultCountryId)
				{
					customerCountryButton = countryButton;
				}
				
				countryMap.put(countryButton, country);					
			}
			
			// prefer the default country, then the us, then the first country
			
			if (customerCountryButton != null)
			{
				defaultButton = customerCountryButton;
			}
			else if (usDefaultButton != null)
			{
				defaultButton = usDefaultButton;	
			}
			else
			{
				defaultButton = firstButton;
			}
			
			// A country preselected through show takes precedence over the default button's
			// country.
			if (data.selectedCountry == null)
			{
				setSelectedCountry(countryMap.get(defaultButton));		
			}
			else
			{
				setSelectedCountry(data.selectedCountry);	
			}
		}
		
		final String[] stateNames = buildStateArray();
		
		stateNumberPicker.setMinValue(0);
		// Range 0 to n-1 matches the label array exactly. Wrapping is off, so the wheel stops at
		// the first and last state.
		stateNumberPicker.setMaxValue(stateNames.length - 1);
		stateNumberPicker.setDisplayedValues(stateNames);
		stateNumberPicker.setWrapSelectorWheel(false);
		// keep the picker's children from taking focus
		stateNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		
		stateNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
		{
			// newState indexes the selected country's states. This holds because the names were
			// built from that list in the same order; the blank entry of a country without states
			// selects none.
			@Override
			public void onValueChange(NumberPicker picker, int oldState, int newState)
			{
				ArrayList<State> states = ((SelectStateDialogData)SelectStateDialog.this.data).selectedCountry.getStates();
				((SelectStateDialogData)SelectStateDialog.this.data).selectedState = states.isEmpty() ? null : states.get(newState);
			}
		});
		
		// A preselected state is moved to its picker position. Otherwise the first state is
		// chosen. A country without states leaves selectedState null, with the picker on its blank
		// entry.
		if (data.selectedState != null)
		{
			setSelectedState(data.selectedState);
		}
		else if (!data.selectedCountry.getStates().isEmpty())
		{
			setSelectedState(data.selectedCountry.getStates().get(0));
		}	

		// The default country's row is added first so it leads the bar; the loop below adds the
		// rest in list order. For example, [Canada, Mexico, US] with no matching id gives US,
		// Canada, Mexico.
		if (defaultButton != null)
		{
			ViewGroup parent = (ViewGroup)defaultButton.getParent();
			countryButtonsContainer.addView(parent);
		}
		
		for (TwoStateButton countryButton : countryButtons)
		{
			if (countryButton != defaultButton)
			{
				ViewGroup parent = (ViewGroup)countryButton.getParent();
				countryButtonsContainer.addView(parent);
			}
			
			if (countryButton == null)
			{
				continue;
			}
			
			countryButton.setOnClickListener(new View.OnClickListener()
			{			
				@Override
				public void onClick(View view)
				{
					TwoStateButton countryButton = (TwoStateButton)view;
					
					// The value is reset to 0 before the range changes, so the current value never
					// lies beyond the new maximum.
					setSelectedCountry(countryMap.get(countryButton));					
					
					String[] stateNames = buildStateArray();
					
					stateNumberPicker.setValue(0);
					stateNumberPicker.setMinValue(0);
				
					// NumberPicker requires the displayed array to cover the whole min..max range
					// at every step. So when the list grows, the longer array goes in before the
					// max is raised. When it shrinks, the max is lowered first. For example, going
					// from 50 names to 13, the max drops to 12 before the 13 names are set.
					if (stateNames.length > stateNumberPicker.getDisplayedValues().length)
					{
						stateNumberPicker.setDisplayedValues(stateNames);
						stateNumberPicker.setMaxValue(stateNames.length - 1);
					}
					else
					{
						stateNumberPicker.setMaxValue(stateNames.length - 1);
						stateNumberPicker.setDisplayedValues(stateNames);		
					}
					
					stateNumberPicker.setWrapSelectorWheel(false);
					
					// A country with no states clears the state in data.
					if (countryMap.get(countryButton).getStates() != null && countryMap.get(countryButton).getStates().size() > 0)
					{
						setSelectedState(countryMap.get(countryButton).getStates().get(0));
					}
					else
					{
						data.selectedState = null;
					}
					
					if (!countryButton.isChecked())
					{
						countryButton.setChecked(true);
					}					
					
					// Unchecks every other button so only the clicked country is checked before
					// the indicators are refreshed below.
					for (TwoStateButton _countryButton : countryMap.keySet())
					{	
						if (_countryButton != view)
						{
							_countryButton.setChecked(false);
						}
					}
					
					for (TwoStateButton _countryButton :  countryButtons)
					{
						View parent = (View)_countryButton.getParent();	
						View indicator = parent.findViewById(R.id.two_button_toggle_bar_right_green_bar_indicator);
						
						if (_countryButton.isChecked())
						{
							indicator.setVisibility(View.VISIBLE);
						}
						else
						{
							indicator.setVisibility(View.INVISIBLE);
						}
					}
				}
			});
		}

		// Re-applies the selected country to the button check marks and indicators after all rows
		// have been added to the container.
		if (data.selectedCountry == null)
		{
			setSelectedCountry(countryMap.get(defaultButton));		
		}
		else
		{
			setSelectedCountry(data.selectedCountry);	
		}
		
		// With a listener, OK is only reported and the dialog is not dismissed here. Without one,
		// the dialog just closes.
		okButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (onButtonListener != null)
				{
					onButtonListener.onButton(SelectStateDialogButtons.OK);
				}
				else
				{
					getDialog().dismiss();
				}
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (onButtonListener != null)
				{
					onButtonListener.onButton(SelectStateDialogButtons.Cancel);
				}
				else
				{
					getDialog().dismiss();
				}
			}
		});
		
		return dialogView;
	}
	
	/**
	 * A back press or outside touch is reported as Cancel, the same as the cancel button, before
	 * the base handling runs.
	 */
	@Override
	public void onCancel(DialogInterface dialog)
	{
		if (getOnButtonListener() != null)
		{
			getOnButtonListener().onButton(SelectStateDialogButtons.Cancel);
		}
		
		super.onCancel(dialog);
	}
	
	@Override
	public void onStart() 
	{
		super.onStart();
		countryButtonsContainer.refreshDrawableState();
	}
	
	/**
	 * Returns the bar found in onCreateDialogView. It is null until that method has run.
	 */
	@Override
	protected View onCreateButtonbarView(LayoutInflater inflater)
	{
		return buttonbarView;
	}
}
