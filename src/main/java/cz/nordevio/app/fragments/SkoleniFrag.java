package cz.nordevio.app.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cz.nordevio.app.MainActivity;
import cz.nordevio.app.R;
import cz.nordevio.app.components.SkoleniExpandableAdapter;
import cz.nordevio.app.entity.Skoleni;
import cz.nordevio.app.entity.SkoleniKategorie;
import cz.nordevio.app.utils.SkoleniFilter;
import cz.nordevio.app.utils.TextUtils;
import cz.nordevio.app.web.SkoleniReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.joda.time.DateMidnight;
import org.joda.time.Interval;

/**
 * Shows training categories filtered by a name substring and a date range. The full list is kept
 * unfiltered in vsechnaSkoleni and every filter pass rebuilds the adapter from it.
 */
public class SkoleniFrag extends Fragment {

	public static final String TAG = "skoleni";
	
	private static final String FROM_FILTER_TAG = "filter-from";

	private static final String TO_FILTER_TAG = "filter-to";

	private static final String NAME_FILTER_TAG = "filter-name";

	private static final String SKOLENI_TAG = "skoleni-list";

	private static final String OPENED_TAG = "opened-groups";

	private static final String FROM_DATE_TAG = "date-from";

	private static final String TO_DATE_TAG = "date-to";

	private SkoleniExpandableAdapter adapter;

	private SkoleniReader reader;

	private ExpandableListView skoleniList;
	
	private TextView obdobiText;
	private EditText nazevFiltr;
	private TextView startFiltr;
	private TextView konecFiltr;
	private Button smazatFiltrBtn;
	
	private DateMidnight startDate;
	private DateMidnight konecDate;

	
	private final DateMidnight today = new DateMidnight();

	private String nameFilterString;

	private String startFilterString;

	private String endFilterString;
	
	private ArrayList<SkoleniKategorie> vsechnaSkoleni = new ArrayList<SkoleniKategorie>();

	private int[] lastOpend;

	TextView nadpisProTabulku;

	public void onCreate(Bundle savedInstanceState) {
		// Restored before super.onCreate. These fields are only copied into the views later in
		// onViewCreated, once the views exist.
		if (savedInstanceState != null) {
			//data pro filtraci
			vsechnaSkoleni = savedInstanceState.getParcelableArrayList(SKOLENI_TAG);
			
			nameFilterString = savedInstanceState.getString(NAME_FILTER_TAG);

			startFilterString = savedInstanceState.getString(FROM_FILTER_TAG);
			endFilterString = savedInstanceState.getString(TO_FILTER_TAG);
			startDate = (DateMidnight) savedInstanceState.getSerializable(FROM_DATE_TAG);
			konecDate = (DateMidnight) savedInstanceState.getSerializable(TO_DATE_TAG);
			
			//eventualne nacteni predchozch rozbalenych
			lastOpend = savedInstanceState.getIntArray(OPENED_TAG);
		}
		
		super.onCreate(savedInstanceState);
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_skoleni, container,
				false);

		//objekty pro uložení do instancy
		skoleniList = (ExpandableListView) view.findViewById(R.id.skoleni_list);

		obdobiText = (TextView) view.findViewById(R.id.tv_obdobi);
		obdobiText.setVisibility(View.GONE);
		
		nazevFiltr = (EditText) view.findViewById(R.id.filtr_nazev);
		startFiltr = (TextView) view.findViewById(R.id.filtr_start);
		konecFiltr = (TextView) view.findViewById(R.id.filter_konec);
		smazatFiltrBtn = (Button) view.findViewById(R.id.filtr_smazat);
		
		nadpisProTabulku = (TextView) view.findViewById(R.id.tv4);
		
		return view;
	}
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		//zobrazit všechny pvky filtrů pokud neco bylo ulozeno a chceme nahrat info pro filtr
		if(!TextUtils.isNullOrTrimEmpty(nameFilterString)){
			nazevFiltr.setText(nameFilterString);
		}
		if(!TextUtils.isNullOrTrimEmpty(startFilterString)){
			startFiltr.setText(startFilterString);
		}
		if(!TextUtils.isNullOrTrimEmpty(endFilterString)){
			konecFiltr.setText(endFilterString);
		}

		/* Nastavení listenenrů*/

		//je třeba přefiltrovat seznam podle zadaného textu po každé změně znaku ve vyhledávacím poli
		nazevFiltr.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s,int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every keystroke and rebuilds the whole adapter each time.
				filterSkoleni(prepareFilters());			}
		});
		
		//filtr smazat
		smazatFiltrBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//smazat start datum
				startFiltr.setText("");
				//smazat konec datum
				konecFiltr.setText("");
				//smazat nazev skoleni
				nazevFiltr.setText("");
				
			}
		});
		
		//listener pro datepicker start
		startFiltr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// DatePickerDialog takes a 0-based month, while Joda gives 1 to 12. Both pickers
				// always open on today, not on the date already chosen.
				DatePickerDialog dialog = new DatePickerDialog(getActivity(), startPickerListener, today.getYear(),
						convertMonthJoda2Java(today.getMonthOfYear()), today.getDayOfMonth());
										
				dialog.show();
			}
		});


		//listener pro datepicker konec
		konecFiltr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DatePickerDialog dialog = new DatePickerDialog(getActivity(), konecPickerListener, today.getYear(),
						convertMonthJoda2Java(today.getMonthOfYear()), today.getDayOfMonth());
										
				dialog.show();
			}
		});
	}


	//listener pro DateDialog "od"
	DatePickerDialog.OnDateSetListener startPickerListener = new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			startDate = new DateMidnight(year, convertMonthJava2Joda(month), day);
			// Shown as day.month.year without leading zeros. prepareFilters only checks this text
			// for emptiness and reads the date from startDate.
			startFiltr.setText(startDate.getDayOfMonth() + "."
					+ startDate.getMonthOfYear() + "." + startDate.getYear());
			filterSkoleni(prepareFilters());
		}
	};
	
	//listener pro DateDialog "do"
	DatePickerDialog.OnDateSetListener konecPickerListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			konecDate = new DateMidnight(year, convertMonthJava2Joda(month), day);
			konecFiltr.setText(konecDate.getDayOfMonth() + "."
					+ konecDate.getMonthOfYear() + "." + konecDate.getYear());
			filterSkoleni(prepareFilters());
		}
	};
	
 	@Override
 	public void onStart() {

 		// A non-empty list means data survived in memory or in the bundle, so it is filtered again
 		// instead of fetched.
 		if (vsechnaSkoleni != null && !vsechnaSkoleni.isEmpty()) {
 			//naplnit
 			filterSkoleni(prepareFilters());
 		} else {
 			//vytvořit
 			reader = new SkoleniReader(getActivity(), this);
 			reader.execute();
 		}
 		super.onStart();
 	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Detached and cancelled so the running reader does not deliver results to this fragment
		// after its state is saved. onStart starts a new one if no data was kept.
		if (reader != null) {
			reader.dettach();
			reader.cancel(true);
		}
		// uložit filtrovací objekty
		outState.putString(NAME_FILTER_TAG, nazevFiltr.getText().toString());
		outState.putString(FROM_FILTER_TAG, startFiltr.getText().toString());
		outState.putString(TO_FILTER_TAG, konecFiltr.getText().toString());
		outState.putSerializable(FROM_DATE_TAG, startDate);
		outState.putSerializable(TO_DATE_TAG, konecDate);
		//uložit
		outState.putParcelableArrayList(SKOLENI_TAG, vsechnaSkoleni);
				
		// uložit otevřené
		if(adapter != null){
			Set<Integer> set = adapter.getOpenGroups();
			if (!set.isEmpty()) {
				int[] openGroupArray = new int[set.size()];
				int c = 0;
				for (Integer index : set.toArray(new Integer[set.size()])) {
					openGroupArray[c] = index;
					c++;
				}
				// Written only when at least one group is open. Otherwise the key is absent and
				// getIntArray returns null on restore.
				outState.putIntArray(OPENED_TAG, openGroupArray);
			}
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroyView() {
		// Keeps the open groups in memory for a view recreated without a bundle. When no group is
		// open, lastOpend keeps its earlier value.
		if (adapter != null) {
			// uložit už otevřené položky
			Set<Integer> set = adapter.getOpenGroups();
			if (!set.isEmpty()) {
				int[] openGroupArray = new int[set.size()];
				int c = 0;
				for (Integer index : set.toArray(new Integer[set.size()])) {
					openGroupArray[c] = index;
					c++;
				}
				lastOpend = openGroupArray;
			}

		}
		super.onDestroyView();
	}

	/**
	 * Naplní seznam daty
	 */
	public void nactiSkoleni(ArrayList<SkoleniKategorie> skoleni) {
		//////V SAVED INSTANCE STATE SE UKLÁDAJÍ INDEXY/POZICE KATEGORIÍ KTERE SE ROZKLIKLY A TAK SE JE PAK OTVÍRÁ/////
		LayoutInflater inf = getLayoutInflater(getArguments());
		
		//zinstanciovat DisplayMetrics, abychom získali šířku displeje
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int listWidth = metrics.widthPixels;
		// Indicator bounds of 12 and 25 are scaled by screen density. At density 1.5 they become
		// 18 and 38 pixels.
		skoleniList.setIndicatorBounds(getDipsFromPixel(12.0f), getDipsFromPixel(25.0f));

		adapter = new SkoleniExpandableAdapter(inf, skoleni, (MainActivity)getActivity());
		skoleniList.setAdapter(adapter);

		//pokud máme rozklenuté podle depření, otevřít je
		if (lastOpend != null && lastOpend.length > 0) {
			for (int index : lastOpend) {
				// Positions past the end can appear after the filter shrinks the list. Expansion
				// stops there and the saved positions are discarded. Example: saved {0, 3} with 2
				// groups expands 0, then drops the rest.
				if(adapter.getGroupCount()<=index){
					lastOpend=null;
					return;
				}
				skoleniList.expandGroup(index); 
			}
		}
	}

		   
	   public int getDipsFromPixel(float pixels) {
		    // Get the screen's density scale
		    final float scale = getResources().getDisplayMetrics().density;
		    // Convert the dps to pixels, based on density scale
		    return (int) (pixels * scale + 0.5f);
	   }

	public void setSkoleni(ArrayList<SkoleniKategorie> skoleni) {
		vsechnaSkoleni=skoleni;
		
	}

	public List<SkoleniFilter> prepareFilters(){
		List<SkoleniFilter> filtersList = new ArrayList<SkoleniFilter>();
		
		//filter podle textu
		if(!TextUtils.isNullOrTrimEmpty(nazevFiltr.getText().toString())){
			filtersList.add(new NazevSkoleniFiltr(nazevFiltr.getText().toString()));
		}
		//filter podle rozmezí
		if(!TextUtils.isNullOrTrimEmpty(startFiltr.getText().toString()) && !TextUtils.isNullOrTrimEmpty(konecFiltr.getText().toString())){
			//osetrit když od je pozdejší než do
			if(startDate.isAfter(konecDate)){
				konecFiltr.setText("");
				konecDate=today.plusYears(1);
				((MainActivity)getActivity()).openWarningDialog("Datum \"od\" nesmí být pozdější než datum \"do\"");
			}else{
				filtersList.add(new IntervalSkoleniFiltr(startDate,konecDate));
			}
		}else{
			//přidat defaltni, dnešní den + rok
			filtersList.add(new IntervalSkoleniFiltr(today,today.plusYears(1)));
		}
		
		return filtersList;
	}
	/**
	 * Fltrovací metoda
	 * @param filtry - instance filtrů které musí všechny projít tj. logickeý AND
	 */
	public void filterSkoleni(List<SkoleniFilter> filtry) {
		// Builds new category objects, so the filtering never changes vsechnaSkoleni. Categories
		// left with no matching item are dropped.
		ArrayList<SkoleniKategorie> result = new ArrayList<SkoleniKategorie>();
		
		// With no data loaded the adapter is not replaced and the list keeps what it showed.
		if(vsechnaSkoleni!=null){
			for (SkoleniKategorie kategorie : vsechnaSkoleni) {
				SkoleniKategorie nKategorie = new SkoleniKategorie();
				nKategorie.setName(kategorie.getName());
				//nový list pro kategorii
				ArrayList<Skoleni> skoleni = new ArrayList<Skoleni>();
				//projiít skoleni v instanci kategorie
				for (Skoleni s : kategorie.getList()) {
					//inicializovat true pro AND
					boolean pass = true;
					
					//projít všechny filtry
					for (SkoleniFilter filtr : filtry) {
						//přidat jej pokud projde vsemi filtry
						if(pass==true && filtr.apply(s)==true){
							pass = true;	
						}else{
							pass = false;
						}
					}
					if(pass){
						skoleni.add(s);
					}
				}
				nKategorie.setList(skoleni);
				
				if (!nKategorie.getList().isEmpty()) {
					result.add(nKategorie);
				}
			}
			nactiSkoleni(result);
		}
	}
	
	
	/**
	 * Metoda pro převod čísla měsíce podle primitiviního Java Date/Cal objektu na joda lib
	 */
	private int convertMonthJava2Joda(int month){	//konvertnout podle výchozího dnešního dne
		// Java months run from 0 to 11 and Joda months from 1 to 12. Example: January is 0 in Java
		// and 1 in Joda.
		return month+1;
	}
	/**
	 * Metoda pro převod čísla měsíce podle joda lib na JavaDatu
	 */
	private int convertMonthJoda2Java(int month){	//konvertnout podle výchozího dnešního dne
		return month-1;
	}
	
	/**
	 * Filtr který prochazi skoleni a vraci pouze to ktere ma vyskyt mezi zadanmi daty
	 */
	static class IntervalSkoleniFiltr implements SkoleniFilter{
		
		DateMidnight start;
		DateMidnight konec;
		
		public IntervalSkoleniFiltr(DateMidnight start, DateMidnight konec) {
			this.start=start;
			this.konec=konec;
		}
		
		@Override
		public boolean apply(Skoleni skoleni) {
			// A training passes when at least one of its date intervals overlaps the filter range.
			// A training with no intervals never passes.
			boolean result = false;
			Interval filtr = new Interval(start, konec);
			
			//proiít vsechny intervaly ve skoleni
			for (Interval i : skoleni.getIntervals()) {
				//kdyz spada minimalne jeden do intervalu filtrovaani
				if(intersects(filtr, i)){
					result=true;
					break;
				}
			}
			return result;
		}
		/**
		 * Metoda prověří, zda se 2 intervaly protínají
		 */
		private boolean intersects(Interval intervalA, Interval intervalB){
			Interval a;
			Interval b;
			//vzdy zacina s intervalem ktery zacina driv, ten prepsat do a
			if(intervalA.getStart().isBefore(intervalB.getStart())){
				a=intervalA;
				b=intervalB;
			}else{
				a=intervalB;
				b=intervalA;
			}
			long aKonec = a.getEndMillis();
			long bPocatek = b.getStartMillis();
			
			// Inclusive at the end: an interval that starts exactly when the earlier one ends
			// still counts as overlapping. Equal starts always overlap.
			if(bPocatek<=aKonec){
				return true;
			}
			//jinak existuje mezera mezi timto casem
			return false;
			
		}
	}

	
	
	/**
	 * Filtr který hleda podle zadaného řetezce v názvu skoleni
	 */
	static class NazevSkoleniFiltr implements SkoleniFilter{
		String nazev;
		
		public NazevSkoleniFiltr(String text) {
			//převést na lowercas
			nazev = text.toLowerCase(new Locale("cs"));
		}
		
		@Override
		public boolean apply(Skoleni skoleni) {
			boolean collide = false;
			String name = skoleni.getName().toLowerCase(new Locale("cs"));
			if(name.contains(nazev)){
				collide = true;
			}
			return collide;
		}
	}

}
