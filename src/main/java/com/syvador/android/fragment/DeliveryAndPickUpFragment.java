/*
 * Shows stores that offer delivery near a given address, either as a paged list in a RecyclerView
 * or as markers on a Google map, and opens the store confirmation screen when one is picked. Both
 * views load through getNearByStores, which posts a JSON request built from the arguments, the
 * stored user and the paging fields. onSuccess appends list pages to mNearStoresArrayList or
 * merges map results into mNearStoresList and redraws markers, while onFail and onFailWithRetry
 * roll the page number back and choose between a snackbar and the full-screen loader. The flags
 * isProcess, isLoading, isLoadMore and isFirst are shared by these callbacks to pace scroll-driven
 * paging and the first camera move; initViews must run before any loading, since it sets up the
 * context, adapter and views the other methods use.
 */
package com.syvador.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.syvador.android.SyvaDorApplication;
import com.syvador.android.R;
import com.syvador.android.activity.ConfirmStoreActivity;
import com.syvador.android.activity.SelectStoreListActivity;
import com.syvador.android.adapter.CustomInfoWindowAdapter;
import com.syvador.android.adapter.SelectStoreListDeliveryAndPickupAdapter;
import com.syvador.android.helper.Preferences;
import com.syvador.android.helper.Utils;
import com.syvador.android.interfaces.OnRetryButtonClickListener;
import com.syvador.android.interfaces.OnTryAgainButtonClickListener;
import com.syvador.android.model.DeliveryAndPickup;
import com.syvador.android.model.NearByStore;
import com.syvador.android.model.User;
import com.syvador.android.network.SyvaDorAPI;
import com.syvador.android.widget.CustomLoadingProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DeliveryAndPickUpFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, OnRetryButtonClickListener, OnTryAgainButtonClickListener, GoogleMap.OnMapClickListener
{
	SelectStoreListDeliveryAndPickupAdapter mAdapter;
	Context mContext;
	RecyclerView mStoresRecyclerView;
	View rootView;
	/**
	 * Set by casting getActivity() in initViews, so hosting this fragment in any other activity
	 * throws ClassCastException there.
	 */
	SelectStoreListActivity mInstance;
	User mUser;
	Preferences mPreferences;
	String userID, key;
	CoordinatorLayout mCoordinatorLayout;
	CustomLoadingProgressBar mCustomLoadingProgressBar;
	private Marker mMarker;
	private Marker mLastMarker;
	private GoogleMap mMap;
	SupportMapFragment mapFragment;
	SyvaDorAPI syvaDorAPI;
	String mAddress;
	/**
	 * mLatitude and mLongitude are the address position sent as lat and lon; mMapLatitude and
	 * mMapLongitude start with the same values, are sent as mapLat and mapLon, and centre the
	 * first camera move.
	 */
	double mLatitude, mLongitude, mMapLatitude, mMapLongitude;
	/**
	 * Set by showListLayout and showMapLayout; onSuccess uses it to choose between the list branch
	 * and the marker branch, and it is also sent in the request.
	 */
	boolean isMap = false;
	/**
	 * Written only by list-mode replies; map replies leave it unchanged.
	 */
	public DeliveryAndPickup mDeliveryAndPickupResponse;
	/**
	 * Map-mode stores keyed by pkStoreID; the first copy of a store id that arrives is kept and
	 * later copies are ignored.
	 */
	HashMap<String, NearByStore> mNearStoresList = new HashMap<>();
	/**
	 * Maps a drawn marker's id to its store's pkStoreID; onInfoWindowClick reads it to find the
	 * store behind a tapped info window.
	 */
	HashMap<String, String> mMarkerList = new HashMap<>();
	LatLngBounds bounds;
	/**
	 * List-mode stores in page order; goToConfirmStoreScreen indexes into it, and whether it is
	 * empty decides between a snackbar and the full-screen loader on errors.
	 */
	public ArrayList<NearByStore> mNearStoresArrayList = new ArrayList<>();
	ProgressBar mProgressBar;
	/**
	 * Info-window anchor as fractions of the marker icon: 0.5 centres it horizontally and 0.3
	 * places it 30% of the icon's height from its top.
	 */
	Float anchorU = 0.5f, anchorV = 0.3f;
	RelativeLayout mMap_lyt;
	/**
	 * isLoadMore turns false once a page comes back with fewer than 10 stores; isLoading stops the
	 * scroll listener from calling loadMoreStores again during the 2000 ms delay.
	 */
	public boolean isLoadMore = true, isLoading = false;
	/**
	 * One-based page index, sent with a fixed page size of 10.
	 */
	int pageNumber = 1;
	/**
	 * isProcess is true from the moment a request is built until its reply or failure is handled;
	 * isFirst stays true until the first camera animation has settled.
	 */
	boolean isProcess = false, isFirst = true, isFromChangeAddress = false;

	/**
	 * The keys used here are read back in initViews; a null isChangeAddress throws
	 * NullPointerException when it is unboxed for putBoolean.
	 */
	public static DeliveryAndPickUpFragment newInstance(String address, double lat, double lon, Boolean isChangeAddress)
	{
		DeliveryAndPickUpFragment deliverAndPickupFragment = new DeliveryAndPickUpFragment();
		Bundle bundle = new Bundle();
		bundle.putString("CURRENT_ADDRESS", address);
		bundle.putDouble("LATITUDE", lat);
		bundle.putDouble("LONGITUDE", lon);
		bundle.putBoolean("CHANGE_ADDRESS", isChangeAddress);
		deliverAndPickupFragment.setArguments(bundle);
		return deliverAndPickupFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_delivery_and_pickup, container, false);
		// initViews has to run first, because initClickListeners attaches to the RecyclerView and
		// loader it finds.
		initViews();
		initClickListeners();
		return rootView;
	}

	public void goToDeliveryInformationScreen()
	{
		if (mInstance != null)
		{
			mInstance.onBackPressed();
		}
	}

	/**
	 * pos indexes mNearStoresArrayList; negative positions are ignored, and any exception from the
	 * lookup or from starting the activity is caught, so a stale position does nothing.
	 */
	public void goToConfirmStoreScreen(int pos)
	{
		if(pos> -1)
		{
			try
			{
				NearByStore nearByStore = mNearStoresArrayList.get(pos);
				if(nearByStore != null)
				{
					Intent intent = new Intent(getActivity(), ConfirmStoreActivity.class);
					// Sends the same two extras as onInfoWindowClick, so the list and the map open
					// the confirmation screen the same way.
					intent.putExtra("StoreId", nearByStore.pkStoreID);
					intent.putExtra("IS_DELIVERY_AVAILABLE", true);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
				}
			}
			catch (ArrayIndexOutOfBoundsException e) {}
			catch (IndexOutOfBoundsException e) {}
			catch (Exception e) {}
		}
	}

	void initViews()
	{
		mContext = getActivity();
		mPreferences = new Preferences(mContext, mContext.getPackageName());
		// With no stored user, userID and key stay null, and JSONObject.put with a null value
		// leaves those keys out of the request.
		mUser = mPreferences.getValueFromPreference("USER", mUser);
		if (mUser != null)
		{
			userID = mUser.userID;
			key = mUser.key;
		}
		Bundle b = getArguments();
		if (b != null)
		{
			mAddress = b.getString("CURRENT_ADDRESS");
			// getDouble returns 0.0 when a key is missing, so both positions then start at 0.0.
			mLatitude = mMapLatitude = b.getDouble("LATITUDE");
			mLongitude = mMapLongitude = b.getDouble("LONGITUDE");
			isFromChangeAddress = b.getBoolean("CHANGE_ADDRESS");
		}
		// A coordinate of exactly 1.0 is not saved; any other value is stored as a string under
		// LATITUDE or LONGITUDE.
		if (mLatitude != 1.0)
		{
			mPreferences.saveValueIntoPreference("LATITUDE", mLatitude + "");
		}
		if (mLongitude != 1.0)
		{
			mPreferences.saveValueIntoPreference("LONGITUDE", mLongitude + "");
		}
		mInstance = (SelectStoreListActivity) getActivity();
		mCoordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorLayout_id);
		mCustomLoadingProgressBar = (CustomLoadingProgressBar) rootView.findViewById(R.id.custom_loader_id);
		mStoresRecyclerView = (RecyclerView) rootView.findViewById(R.id.stores_list_recycler_view);
		mAdapter = new SelectStoreListDeliveryAndPickupAdapter(getActivity(), this);
		mStoresRecyclerView.setAdapter(mAdapter);
		mStoresRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mMap_lyt = (RelativeLayout) rootView.findViewById(R.id.map_layout_id);
		mProgressBar = (ProgressBar) rootView.findViewById(R.id.progress_horizontal_id);
		// The map lives in a child fragment; getMapAsync calls onMapReady later, and mMap stays
		// null until then.
		mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_id);
		mapFragment.getMapAsync(this);
		// The footer stays hidden until a list page arrives and onSuccess shows it.
		mAdapter.showFooter(false);
	}

	public void initClickListeners()
	{
		mStoresRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy)
			{
				super.onScrolled(recyclerView, dx, dy);
				// canScrollVertically(1) is false only when the list is at its bottom, so reaching
				// the end asks for the next page unless one is already waiting to be sent.
				if (!recyclerView.canScrollVertically(1) && !isLoading)
				{
					loadMoreStores();
				}
			}
		});
		// The full-screen loader's retry button calls onRetryButtonClick on this fragment.
		mCustomLoadingProgressBar.setOnRetryButtonClickListener(this);
	}

	/**
	 * Only changes the flag and visibility; the list keeps what it already holds and nothing is
	 * fetched.
	 */
	public void showListLayout()
	{
		isMap = false;
		if (mStoresRecyclerView != null && mMap_lyt != null)
		{
			mStoresRecyclerView.setVisibility(View.VISIBLE);
			mMap_lyt.setVisibility(View.GONE);
		}
	}

	/**
	 * isMap is set before getNearByStores, so the request carries isMap true and onSuccess sends
	 * the reply to the marker branch; the current pageNumber is reused unchanged.
	 */
	public void showMapLayout()
	{
		isMap = true;
		if (mInstance != null)
		{
			mInstance.setScreenName("Android-Nearby stores with delivery map");
		}
		if (mStoresRecyclerView != null && mMap_lyt != null)
		{
			mStoresRecyclerView.setVisibility(View.GONE);
			mMap_lyt.setVisibility(View.VISIBLE);
		}
		// The horizontal bar is hidden again on every success or failure path in onSuccess, and
		// in onFailWithRetry on a network failure.
		mProgressBar.setVisibility(View.VISIBLE);
		getNearByStores();
	}

	@Override
	public void onMapReady(GoogleMap map)
	{
		int height = (int) mContext.getResources().getDimension(R.dimen.marker_info_window_height);
		mMap = map;
		mMap.setOnMarkerClickListener(this);
		View view = getActivity().getLayoutInflater().inflate(R.layout.custom_info_window, null);
		view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height));
		mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(view, height, height));
		mMap.setOnInfoWindowClickListener(this);
		mMap.setOnMapClickListener(this);
	}

	/**
	 * Redraws every store in mNearStoresList on each call and keeps only the first marker per
	 * store. For example, a first reply with stores A and B leaves two markers; a second reply
	 * adding C draws A, B and C again, removes the new A and B, and keeps C.
	 */
	private void addMarkersToMap()
	{
		if (mNearStoresList != null && mNearStoresList.size() > 0)
		{
			Iterator<String> mNearStoresListIterator = mNearStoresList.keySet().iterator();
			while (mNearStoresListIterator.hasNext())
			{
				String key = mNearStoresListIterator.next();
				NearByStore nearByStore = mNearStoresList.get(key);
				if (nearByStore != null)
				{
					LatLng latLng = new LatLng(nearByStore.storeLatitude, nearByStore.storeLongitude);
					// The title shows the distance followed by " mi"; the snippet holds the store
					// name, a blank line and the product count.
					mMarker = mMap.addMarker(new MarkerOptions().position(latLng)
										.title(nearByStore.distance + " mi")
										.snippet(nearByStore.storeName + "\n\n" + nearByStore.totalProducts + " Products available.")
										.icon(BitmapDescriptorFactory.fromResource(R.drawable.mark_map_orange)).infoWindowAnchor(anchorU, anchorV));
					// Keep only one marker per store; duplicates are removed again
					if (!mMarkerList.containsValue(nearByStore.pkStoreID))
					{
						Utils.showLog("ADDED", mMarker.getId());
						mMarkerList.put(mMarker.getId(), nearByStore.pkStoreID);
					}
					else
					{
						Utils.showLog("remove", mMarker.getId());
						mMarker.remove();
					}
				}
			}
			// The camera listener does nothing; setting it replaces any listener set earlier.
			mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener()
			{
				@Override
				public void onCameraChange(CameraPosition cameraPosition)
				{
				}
			});
			// Only while isFirst is true does the camera animate to zoom 8 on the map position
			// once tiles load; isFirst clears 1000 ms after the animation finishes, or at once if
			// it is cancelled, so later replies leave the camera where the user put it.
			if (isFirst)
			{
				mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback()
				{
					@Override
					public void onMapLoaded()
					{
						CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new LatLng(mMapLatitude, mMapLongitude), 8);
						mMap.animateCamera(cu, new GoogleMap.CancelableCallback()
						{
							@Override
							public void onFinish()
							{
								new Handler().postDelayed(new Runnable()
								{
									@Override
									public void run()
									{
										isFirst = false;
									}
								}, 1000);
							}

							@Override
							public void onCancel()
							{
								isFirst = false;
							}
						});
					}
				});
			}
		}
	}

	@Override
	public void onInfoWindowClick(Marker marker)
	{
		if (mMarkerList.get(marker.getId()) != null)
		{
			Intent intent = new Intent(getActivity(), ConfirmStoreActivity.class);
			intent.putExtra("StoreId", mMarkerList.get(marker.getId()));
			intent.putExtra("IS_DELIVERY_AVAILABLE", true);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker)
	{
		if (mLastMarker != null)
		{
			mLastMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.mark_map_orange));
			mLastMarker = marker;
		}
		else
		{
			mLastMarker = marker;
		}
		marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.mark_map_blue));
		return false;
	}

	void getNearByStores()
	{
		isProcess = true;
		JSONObject NearbyStoresDetails = new JSONObject();
		JSONObject data = new JSONObject();
		try
		{
			data.put("currentAddress", mAddress);
			data.put("lat", mLatitude);
			data.put("lon", mLongitude);
			// isMap, mapLat and mapLon tell the server which view is asking and where the map is
			// centred.
			data.put("isMap", isMap);
			data.put("mapLat", mMapLatitude);
			data.put("mapLon", mMapLongitude);
			NearbyStoresDetails.put("data", data);
			NearbyStoresDetails.put("method", "getNearByStores");
			NearbyStoresDetails.put("userID", userID);
			NearbyStoresDetails.put("deliveryAvailable", true);
			NearbyStoresDetails.put("key", key);
			NearbyStoresDetails.put("deviceType", "Android");
			NearbyStoresDetails.put("appVersion", "2.1");
			NearbyStoresDetails.put("pageNumber", pageNumber);
			// This page size of 10 matches the fewer-than-10 check that onSuccess uses to detect
			// the last page.
			NearbyStoresDetails.put("pageSize", 10);
			NearbyStoresDetails.put("deviceId", Utils.getDeviceId(mContext));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		// The API is created from the application's rest adapter only while an activity is
		// attached; if none is attached and none was created before, no request is sent.
		if (getActivity() != null)
		{
			syvaDorAPI = ((SyvaDorApplication) getActivity().getApplication()).restAdapter.create(SyvaDorAPI.class);
		}
		if (syvaDorAPI != null)
		{
			syvaDorAPI.deliveryAndPickup(NearbyStoresDetails.toString(), new Callback<DeliveryAndPickup>()
			{
				@Override
				public void success(DeliveryAndPickup deliveryAndPickupResponse, Response response)
				{
					// A reply is only handled while the fragment is still added, because its
					// handlers call getString.
					if (isAdded())
					{
						onSuccess(deliveryAndPickupResponse);
					}
				}

				@Override
				public void failure(RetrofitError error)
				{
					if (isAdded())
					{
						onFailWithRetry(getString(R.string.oops_something_wrong));
					}
				}
			});
		}
		// isLoading clears as soon as the call is queued, not when it returns; until the reply
		// arrives, isProcess is what blocks further paging.
		isLoading = false;
	}

	void onFailWithRetry(String errorMsg)
	{
		isProcess = false;
		mAdapter.showFooter(false);
		mProgressBar.setVisibility(View.GONE);
		if (pageNumber > 1)
		{
			pageNumber--;
		}
		else
		{
			pageNumber = 1;
		}
		if (mNearStoresArrayList != null && mNearStoresArrayList.size() > 0)
		{
			mCustomLoadingProgressBar.setVisibility(View.GONE);
			Utils.showSnackBar(mContext, mCoordinatorLayout, errorMsg, this);
		}
		else
		{
			mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
			mCustomLoadingProgressBar.showNoInternet();
		}
	}

	public void onSuccess(DeliveryAndPickup deliveryAndPickupResponse)
	{
		isProcess = false;
		if (deliveryAndPickupResponse != null)
		{
			if (Utils.convertStringToInt(deliveryAndPickupResponse.code) == 200)
			{
				if (deliveryAndPickupResponse.nearByStores.size() > 0)
				{
					if (!isMap)
					{
						mDeliveryAndPickupResponse = deliveryAndPickupResponse;
						// The first page takes the response's own list object; each later page is
						// appended to it.
						if (mNearStoresArrayList != null && mNearStoresArrayList.size() > 0)
						{
							mNearStoresArrayList.addAll(deliveryAndPickupResponse.nearByStores);
						}
						else
						{
							mNearStoresArrayList = deliveryAndPickupResponse.nearByStores;
						}
						mAdapter.showFooter(true);
						// For example, pages of 10, 10 and 4 stores leave isLoadMore true after
						// the first two and false after the third, which stops further paging.
						if (deliveryAndPickupResponse.nearByStores.size() < 10)
						{
							isLoadMore = false;
						}
						else
						{
							isLoadMore = true;
						}
						Log.v("tag", "delivery n pick mNearStoresArrayList Size : " + mNearStoresArrayList.size());
						mCustomLoadingProgressBar.setVisibility(View.GONE);
						mCoordinatorLayout.setVisibility(View.VISIBLE);
					}
					else
					{
						// Map replies are merged by pkStoreID, so a store already known keeps its
						// first copy, and then every marker is redrawn.
						mCustomLoadingProgressBar.setVisibility(View.GONE);
						if (deliveryAndPickupResponse.nearByStores != null)
						{
							for (int i = 0; i < deliveryAndPickupResponse.nearByStores.size(); i++)
							{
								if (deliveryAndPickupResponse.nearByStores.get(i) != null)
								{
									NearByStore nearByStore = deliveryAndPickupResponse.nearByStores.get(i);
									if (!mNearStoresList.containsKey(nearByStore.pkStoreID))
									{
										mNearStoresList.put(nearByStore.pkStoreID, nearByStore);
									}
								}
							}
						}
						mProgressBar.setVisibility(View.GONE);
						addMarkersToMap();
					}
				}
				else
				{
					// An empty page ends the list's paging, so scrolling does not ask for it again.
					if (!isMap)
					{
						isLoadMore = false;
					}
					mProgressBar.setVisibility(View.GONE);
					onFail(getString(R.string.no_data_found));
				}
			}
			else if (Utils.convertStringToInt(deliveryAndPickupResponse.code) == 206)
			{
				if (deliveryAndPickupResponse.message != null && deliveryAndPickupResponse.message.length() > 0)
				{
					Utils.showToastMessage(mContext, deliveryAndPickupResponse.message);
				}
				else
				{
					Utils.showToastMessage(mContext, getString(R.string.session_expired));
				}
				if (mInstance != null)
				{
					mInstance.goToSignInScreen();
				}
			}
			else if (Utils.convertStringToInt(deliveryAndPickupResponse.code) == 201)
			{
				// Paging stops and the loader shows the no-delivery message before the host
				// switches to pickup.
				isLoadMore = false;
				mAdapter.showFooter(false);
				mProgressBar.setVisibility(View.GONE);
				mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
				mCustomLoadingProgressBar.showMessage(getString(R.string.no_delivery_stores));
				if(mInstance != null)
				{
					mInstance.setPickUpFragment();
				}
			}
			else
			{
				if (deliveryAndPickupResponse.message != null && deliveryAndPickupResponse.message.length() > 0)
				{
					onFail(deliveryAndPickupResponse.message);
				}
				else
				{
					onFail(getString(R.string.oops_something_wrong));
				}
				mProgressBar.setVisibility(View.GONE);
			}
		}
		else
		{
			mProgressBar.setVisibility(View.GONE);
			onFail(getString(R.string.no_data_found));
		}
	}

	void onFail(String errorMsg)
	{
		isProcess = false;
		if (pageNumber > 1)
		{
			pageNumber--;
		}
		else
		{
			pageNumber = 1;
		}
		if (mAdapter != null)
		{
			mAdapter.showFooter(false);
		}
		if (mNearStoresArrayList != null && mNearStoresArrayList.size() > 0)
		{
			mCustomLoadingProgressBar.setVisibility(View.GONE);
			Utils.showSnackBar(mContext, mCoordinatorLayout, errorMsg, this);
		}
		else
		{
			mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
			mCustomLoadingProgressBar.showMessage(errorMsg);
		}
	}

	@Override
	public void onTryAgainButtonClick(View v)
	{
		loadMoreStores();
	}

	void callGetNearByStores()
	{
		if (Utils.hasNetworkConnection(mContext))
		{
			if (mNearStoresArrayList != null && mNearStoresArrayList.size() > 0)
			{
				mCustomLoadingProgressBar.setVisibility(View.GONE);
			}
			else
			{
				mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
				mCustomLoadingProgressBar.showProgressBarWithMessage(getString(R.string.please_wait));
			}
			getNearByStores();
		}
		else
		{
			if (mNearStoresArrayList != null && mNearStoresArrayList.size() > 0)
			{
				Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.please_connect_to_the_internet_and_try_again), this);
				mCustomLoadingProgressBar.setVisibility(View.GONE);
			}
			else
			{
				mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
				mCustomLoadingProgressBar.showNoInternet();
			}
		}
	}

	@Override
	public void onRetryButtonClick(View v)
	{
		callGetNearByStores();
	}

	public void loadMoreStores()
	{
		if (Utils.hasNetworkConnection(mContext))
		{
			// No page is asked for while one is on its way (isProcess); isLoading is set only when
			// a page is asked for.
			if (mNearStoresArrayList != null && isLoadMore && !isProcess)
			{
				isLoading = true;
				if (mNearStoresArrayList.size() > 0)
				{
					pageNumber++;
					mAdapter.notifyDataSetChanged();
				}
				else
				{
					pageNumber = 1;
				}
				// The request is sent 2000 ms later.
				new Handler().postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						getNearByStores();
					}
				}, 2000);
			}
			else
			{
				mAdapter.showFooter(false);
			}
		}
		else
		{
			if (mNearStoresArrayList != null && mNearStoresArrayList.size() > 0)
			{
				Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.please_connect_to_the_internet_and_try_again), this);
				mCustomLoadingProgressBar.setVisibility(View.GONE);
			}
			else
			{
				mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
				mCustomLoadingProgressBar.showNoInternet();
			}
		}
	}

	public void checkStores()
	{
		if (mNearStoresArrayList == null || mNearStoresArrayList.size() == 0)
		{
			callGetNearByStores();
		}
	}

	@Override
	public void onMapClick(LatLng latLng)
	{
		if (mLastMarker != null)
		{
			mLastMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.mark_map_orange));
		}
	}
}
