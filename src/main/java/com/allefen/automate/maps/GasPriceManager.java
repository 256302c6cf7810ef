package com.allefen.automate.maps;

import android.content.Intent;
import android.text.TextUtils;

import com.allefen.automate.AppUtils;
import com.allefen.automate.config.ApiConstants;
import com.allefen.automate.maps.places.Place;
import com.allefen.automate.network.JsonApiCall;
import com.google.api.client.http.GenericUrl;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Looks up the regular fuel price of gas stations through the Places API fuel options and writes
 * it into each place's price. Prices are kept per place id for the life of the process, and every
 * new price is announced with a PLACE_PRICES_UPDATED broadcast.
 */
@Singleton
public class GasPriceManager {
    private final Map<String, String> pricesByPlaceId = new HashMap<>();

    @Inject
    public GasPriceManager() {
    }

    /**
     * Fills the price of every station in the list, from the cache when it is known and from the
     * API otherwise. Places without an id are skipped.
     */
    public void setStations(ArrayList<Place> stations) {
        boolean fromCache = false;

        for (Place station : new ArrayList<>(stations)) {
            if (TextUtils.isEmpty(station.getPlaceId())) {
                continue;
            }

            if (pricesByPlaceId.containsKey(station.getPlaceId())) {
                station.setPrice(pricesByPlaceId.get(station.getPlaceId()));
                fromCache = true;
            } else {
                new FuelPriceCall(station).enqueue();
            }
        }

        if (fromCache) {
            announce();
        }
    }

    /**
     * Gives the selected station its price, fetching it when it is not cached yet.
     */
    public void selectStation(Place station) {
        if (station == null || TextUtils.isEmpty(station.getPlaceId())) {
            return;
        }

        if (pricesByPlaceId.containsKey(station.getPlaceId())) {
            station.setPrice(pricesByPlaceId.get(station.getPlaceId()));
            announce();
        } else {
            new FuelPriceCall(station).enqueue();
        }
    }

    private void announce() {
        AppUtils.sendLocalBroadcast(new Intent("com.allefen.automate.PLACE_PRICES_UPDATED"));
    }

    /**
     * Formats a Money value, for example units "3" and nanos 459000000 in USD as "$3.46".
     */
    private static String formatPrice(JSONObject money) {
        double amount = money.optLong("units", 0) + money.optLong("nanos", 0) / 1E9;
        NumberFormat format = NumberFormat.getCurrencyInstance();

        try {
            format.setCurrency(Currency.getInstance(money.optString("currencyCode")));
        } catch (Exception ignored) {
            // An unknown or missing currency code keeps the device currency.
        }

        return format.format(amount);
    }

    private class FuelPriceCall extends JsonApiCall {
        private final Place station;
        private final String placeId;

        FuelPriceCall(Place station) {
            this.station = station;
            this.placeId = station.getPlaceId();
        }

        @Override
        protected GenericUrl createUrl() {
            GenericUrl url = new GenericUrl("https://places.googleapis.com/v1/places/" + placeId);
            url.put("fields", "fuelOptions");
            url.put("key", ApiConstants.GOOGLE_API_KEY);
            return url;
        }

        /**
         * Only the REGULAR_UNLEADED price is read. A station without one keeps no price.
         */
        @Override
        protected void onObjectResult(JSONObject result) {
            if (result == null || result.optJSONObject("fuelOptions") == null) {
                return;
            }

            JSONArray fuelPrices = result.optJSONObject("fuelOptions").optJSONArray("fuelPrices");

            if (fuelPrices == null) {
                return;
            }

            for (int i = 0; i < fuelPrices.length(); i++) {
                JSONObject fuelPrice = fuelPrices.optJSONObject(i);

                if (fuelPrice != null && "REGULAR_UNLEADED".equals(fuelPrice.optString("type")) && fuelPrice.optJSONObject("price") != null) {
                    String price = formatPrice(fuelPrice.optJSONObject("price"));
                    pricesByPlaceId.put(placeId, price);

                    // A shared place object may hold another place by the time the answer comes.
                    if (TextUtils.equals(placeId, station.getPlaceId())) {
                        station.setPrice(price);
                    }
                    announce();
                    return;
                }
            }
        }
    }
}
