/*
 * Fills a home screen with a short list of news items from an RSS feed and a swipeable calendar of
 * six month pages. In onStart each list is either fetched by starting a background reader that is
 * given this fragment, or drawn at once when the field already holds data. The lists and the
 * calendar month and year are kept in the saved state, so a recreated fragment can redraw them
 * without starting a reader. Readers still running are cancelled when state is saved.
 */
package cz.nordevio.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.nordevio.app.MainActivity;
import cz.nordevio.app.R;
import cz.nordevio.app.entity.KalendarEvent;
import cz.nordevio.app.entity.RssFeed;
import cz.nordevio.app.utils.TextUtils;
import cz.nordevio.app.web.KalendarReader;
import cz.nordevio.app.web.RssReader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class UvodFrag extends Fragment{
	
    public static final String TAG = "uvod";
	private static final String RSS_URL = "http://www.news.example/cz/uvod/rss/";

	private static final String MONTH_TAG = "month";
	private static final String YEAR_TAG = "year";	
	private static final String RSS_TAG = "rss";
	private static final String EVENT_TAG = "events";
	private static final int RSS_NUMBER = 3;

	private LinearLayout novinkyLl;
		
	private ViewPager pager;
	
	private ArrayList<RssFeed> rssList; 
	private ArrayList<KalendarEvent> eventList; 
	
	private KalendarReader kalendarReader;
	private RssReader rssReader;
	
	private KalendarPagerAdapter pagerAdapter;
	
	//instance kalendáře
	private int aktualniMesic = -1;
	private int aktualniRok = -1;
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
		//zjistit zda uz neni instace kalendaře zadána
		if(savedInstanceState==null){
			// Calendar.MONTH is zero-based (January is 0), the same scheme the month counters use
			// in the wrap-around checks below.
			aktualniMesic=Calendar.getInstance().get(Calendar.MONTH);
			aktualniRok=Calendar.getInstance().get(Calendar.YEAR);
		}else{
			//nahrat z instance stavu
			aktualniMesic=savedInstanceState.getInt(MONTH_TAG);
			aktualniRok=savedInstanceState.getInt(YEAR_TAG);
			//nahrat rss z instance
			if(savedInstanceState.containsKey(RSS_TAG)){
				rssList = savedInstanceState.getParcelableArrayList(RSS_TAG);
			}
			if(savedInstanceState.containsKey(EVENT_TAG)){
				 eventList = savedInstanceState.getParcelableArrayList(EVENT_TAG);
			}
		}
		View view = inflater.inflate(R.layout.fragment_aktualne,null,false);
		novinkyLl = (LinearLayout) view.findViewById(R.id.novinky_list);
		pager = (ViewPager) view.findViewById(R.id.pager);	
		return view;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		//ukoncit kalendar
		if(kalendarReader!=null){
			kalendarReader.cancel(true);
		}
		//ukoncit rss
		if(rssReader!=null){
			rssReader.dettach();
			rssReader.cancel(true);
		}
		
		//ulozit
		outState.putInt(MONTH_TAG, aktualniMesic);
		outState.putInt(YEAR_TAG, aktualniRok);
		
		// A list that has not been loaded yet is left out of the bundle rather than stored as
		// null.
		if(rssList!=null){
			outState.putParcelableArrayList(RSS_TAG, rssList);
		}
		
		if(eventList!=null){
			outState.putParcelableArrayList(EVENT_TAG, eventList);
		}
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		/*KALENDAR*/
		if (eventList == null) {
			nactiKalendar();
		} else {
			vyplnKalendar(eventList);
		}
		
		/*RSS*/
		//pokud neni list nactin
		if (rssList == null) {
			nactiNovinky();
		} else {
			//pokud uz je rss list nacten naparsuj je
			vyplnNovinky(rssList);
		}
	}
	
	/**
	 * Metoda která zvýší číslo měsícece v instanci o 1, pokud je pozdější než prosinec, změní rok a nastavi mesic na 0
	 */
	@Deprecated
	private void gotoNasledujiciMesic() {
		// higher month
		Animation a = new TranslateAnimation(
		Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, -200.0f,
		Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
		a.setDuration(200);
		a.setInterpolator(new AccelerateInterpolator());
		
		// Wraps the zero-based month: December is 11, so 11 + 1 = 12 becomes month 0 and the year
		// goes up by one.
		aktualniMesic++;
		//ošetrit nastavení dalšího rok po 12 měsících
		if(aktualniMesic==12){
			aktualniMesic=0;
			aktualniRok++;
		}
		if (eventList == null) {
			nactiKalendar();
		} else {
			vyplnKalendar(eventList);
		}
	}
	
	/**
	 * Metoda která sníží číslo měsíce v instanci o 1, pokud je číslo měsice -1, nastaví ho na 11 a rok sníži o 1
	 */
	@Deprecated
	private void gotoPredchoziMesic() {
		Animation a = new TranslateAnimation(
		Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 200.0f,
		Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
		a.setDuration(200);
		a.setInterpolator(new AccelerateInterpolator());
		
		// Wraps backwards: January is 0, so 0 - 1 = -1 becomes month 11 and the year goes down by
		// one.
		aktualniMesic--;
		//ošetrit přechod na předchozí rok
		if(aktualniMesic==-1){
			aktualniMesic=11;
			aktualniRok--;
		}
		if (eventList == null) {
			nactiKalendar();
		} else {
			vyplnKalendar(eventList);
		}
	}
	
	/**
	 * Metoda na rskorelaci z rss feedu elementu do formátu viditelného uživatelem
	 */
	public void vyplnNovinky(List<RssFeed> items){
		// A null or empty list is treated as a failed load and only shows a warning dialog; the
		// news views already on screen are left in place.
		if(items != null && !items.isEmpty()){
			// Old rows are removed first so that redrawing after a restart does not append
			// duplicates.
			novinkyLl.removeAllViews();
			//inflater
			LayoutInflater inf = getLayoutInflater(getArguments());
	
			//pro každou položku načíst pomoci layout inflater novú položku a nastavit jí data
			int i = 0;
			for(RssFeed item: items){
				View novinka = inf.inflate(R.layout.item_novinka, null);
				
				TextView nadpis = (TextView) novinka.findViewById(R.id.tv_nazev);
				TextView datum = (TextView) novinka.findViewById(R.id.tv_datum);
				TextView obsah = (TextView) novinka.findViewById(R.id.tv_text);
				
				nadpis.setText(item.getTitle());
				datum.setText(TextUtils.rssPubDateToString(item.getPubDate()));
				if(item.getDescription()!= null){
					obsah.setText(Html.fromHtml(item.getDescription()));
				}

				novinkyLl.addView(novinka);
				
				i++;
				// The counter is checked after each row is added, so a feed of 3 or more items
				// shows exactly RSS_NUMBER (3) rows, and a shorter feed shows all of its items.
				if(i>=RSS_NUMBER){
					break;
				}
			}
		}else{
			((MainActivity)getActivity()).openWarningDialog("Chyba připojení - nepodařilo se načíst obsah");
		}
	}

	/**
	 * Metoda inicializuje novou instanci KalendarReader a spustí ji
	 */
	private void nactiKalendar() {
		kalendarReader = new KalendarReader(getActivity(), this);
		kalendarReader.execute();

	}
	private void nactiNovinky() {
		rssReader = new RssReader(getActivity(), this);
		rssReader.execute(RSS_URL);

	}
	
	/**
	 * Metoda která inicializuje adapter kalendáře a vynáší ho do layoutu
	 */
	public void vyplnKalendar(ArrayList<KalendarEvent> list) {
		// The month fragments belong to this fragment, so they go and are restored with it.
		pagerAdapter = new KalendarPagerAdapter(getChildFragmentManager(), list);
		pager.setAdapter(pagerAdapter);
		// The offscreen limit equals the page count, so every month page is kept rather than
		// rebuilt while swiping.
		pager.setOffscreenPageLimit(KalendarPagerAdapter.MONTHS_NUMBER);
	}
	
	
	public List<RssFeed> getRssList() {
		return rssList;
	}
	public void setRssList(ArrayList<RssFeed> rssList) {
		this.rssList = rssList;
	}
	

	public ArrayList<KalendarEvent> getEventList() {
		return eventList;
	}
	public void setEventList(ArrayList<KalendarEvent> eventList) {
		this.eventList = eventList;
	}
	

	/**
	 * Builds all six month fragments in the constructor, starting with the current month and
	 * giving each one the same event list; pages are served from this fixed list by index.
	 */
	static class KalendarPagerAdapter extends FragmentPagerAdapter {

		public static final int MONTHS_NUMBER = 6;
		List<KalendarFragment> fragments;
		FragmentManager fm;
		
		public KalendarPagerAdapter(FragmentManager fm, ArrayList<KalendarEvent> events) {
			super(fm);
			this.fm=fm;
			Calendar cal = Calendar.getInstance();
			
			fragments = new ArrayList<KalendarFragment>();
			
			fragments.add(KalendarFragment.newInstance(cal.get(Calendar.MONTH), cal.get(Calendar.YEAR), events));
			// Calendar.add rolls the year over, so starting in November gives the pages November,
			// December, January, February, March and April, with the last four in the following
			// year.
			for(int i = 1; i < MONTHS_NUMBER; i++){
				cal.add(Calendar.MONTH, 1);
				fragments.add(KalendarFragment.newInstance(cal.get(Calendar.MONTH), cal.get(Calendar.YEAR), events));
			}
		}

		@Override
		public Fragment getItem(int index) {
			return fragments.get(index);
		}
		
		@Override
		public int getCount() {
			return MONTHS_NUMBER;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Attaches the page fragment itself, tagged "kalendar" plus its position, and uses
			// replace when the fragment is already added and add otherwise; each call commits its
			// own transaction.
			FragmentTransaction trans = fm.beginTransaction();
			Fragment f = fragments.get(position);
			if (f.isAdded()) {
				trans.replace(container.getId(), f, "kalendar"+position);
			} else {
				trans.add(container.getId(), f, "kalendar"+position);
			}
			trans.commit();
			return f;
		}


		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			//odebrat objekt/fragment
			FragmentTransaction trans = fm.beginTransaction();
			Fragment f = (Fragment) object;
			trans.remove(f);
			trans.commit();
		}
	}

}
