/*
 * Wraps the appointment and visit REST calls behind a lazily created singleton. Each method builds
 * a Volley StringRequest, adds it to the shared request queue held by Controller, and answers
 * through one of the nested callback interfaces with a status code: 1 when the expected JSON field
 * was found and parsed, 2 when it was missing or parsing threw JSONException, and -10 when Volley
 * reported an error. Most methods take the callback as Object and cast it inside the listeners, so
 * the caller must pass an object implementing the interface that method uses. Results feed later
 * calls: createCustomer and searchCustomer fill a customer's PublicId, which bookAppointment
 * sends, and startVisit resolves an entry point id and hands it to createVisit. fetchBranches and
 * fetchCustomerAppointments also publish their lists in Controller fields.
 */
package app.experts.api;

import android.content.Context;

import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.bean.AppointmentBranch;
import com.galrenor.moj.bean.AppointmentCustomer;
import com.galrenor.moj.bean.AppointmentReservation;
import com.galrenor.moj.bean.AppointmentService;

import app.util.AppUtils;
import app.util.Logger;

import com.android.volley.AuthFailureError;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * bookAppointment, createCustomer and createVisit are static and can be called without
 * getInstance; every other request method needs the singleton.
 */
public class AppointmentApi
{
    //All Api methods here.

    public static AppointmentApi instance;

    /**
     * The constructor keeps nothing from the context, so the instance carries no state of its own
     * and all shared data lives in Controller.
     */
    private AppointmentApi(Context context) { }

    //fetch the public server time!
    public void fetchServerTime(final Object callback)
    {
        // Asks a public time service for the Asia/Amman zone; only the utc_datetime field of the
        // reply is used.
        String url = "https://worldtimeapi.org/api/timezone/Asia/Amman";

        // Method 0 is Volley's GET. The listener passes utc_datetime as text with status 1, an
        // empty string with status 2 when the JSON cannot be read, and an empty string with -10
        // when Volley reports an error.
        com.android.volley.Request<String> request = new StringRequest(
                0,
                url,
                response ->
                {
                    try
                    {
                        JSONObject jobject = new JSONObject(response);
                        String date = jobject.getString("utc_datetime");
                        ((TimeZoneCallback) callback).onTimeZoneResult(1, date);
                    }
                    catch (JSONException e)
                    {
                        ((TimeZoneCallback) callback).onTimeZoneResult(2, "");
                        e.printStackTrace();
                    }
                },
                error ->
                {
                    ((TimeZoneCallback) callback).onTimeZoneResult(-10, "");
                    error.printStackTrace();
                })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                // The time service gets no headers at all, unlike the calendar calls below, which
                // all add auth-token and content-type.
                Map<String, String> headers = new HashMap<>();
                return headers;
            }

            @Override
            public String getBodyContentType()
            {
                return "application/json";
            }
        };

        // retry() rethrows at once, so Volley makes a single attempt and then calls the error
        // listener. getCurrentTimeout gives that attempt 50000 ms, that is 50 seconds, and the
        // retry count it reports is a constant that nothing advances.
        request.setRetryPolicy(new RetryPolicy()
        {
            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });

        // Add the request to the RequestQueue.
        Controller.getInstance().requestQueue.add(request);
    }

    //Fetch the Branches with the Services Smallest Unit
    public void fetchBranches(final Object callback)
    {
        // Lists all branches; this path sits under api/v1 without the public segment that the
        // date, time and booking paths use.
        String url = "https://calendar.example/" + "rest/calendar-backend/api/v1/branches";

        // Request a string response from the provided URL.
        com.android.volley.Request<String> request = new StringRequest(
                0,
                url,
                response ->
                {
                    try
                    {
                        // Try parsing the returned JSON
                        JSONObject jsonObject = new JSONObject(response);

                        // isNull is true both for a missing key and for an explicit JSON null, and
                        // either case ends in status 2 with a null list.
                        if (!jsonObject.isNull("branchList"))
                        {
                            // getJSONArray throws rather than returning null, so a branchList that
                            // is not an array reaches the catch and also yields status 2.
                            JSONArray tmpBranches = jsonObject.getJSONArray("branchList");

                            if (tmpBranches != null)
                            {
                                List<AppointmentBranch> branches = new ArrayList<>();

                                // Index 0 is always this prompt entry with PublicId "0", no Id and
                                // no services, so real branches start at index 1 and code that
                                // picks a branch by position must allow for it.
                                AppointmentBranch tmpDefaultBranch = new AppointmentBranch();
                                tmpDefaultBranch.NameEn = "إختر المحكمة";
                                tmpDefaultBranch.NameAr = "إختر المحكمة";
                                tmpDefaultBranch.PublicId = "0";

                                branches.add(tmpDefaultBranch);

                                for (int i = 0; i < tmpBranches.length(); i++)
                                {
                                    JSONObject jtmp = tmpBranches.getJSONObject(i);
                                    AppointmentBranch branch = new AppointmentBranch();
                                    // The server sends one name, which fills both the Arabic and
                                    // the English field.
                                    branch.NameAr = jtmp.getString("name");
                                    branch.NameEn = jtmp.getString("name");
                                    branch.PublicId = jtmp.getString("publicId");
                                    // Id is the numeric value startVisit and createVisit put in
                                    // their entry point URLs, while bookAppointment uses PublicId.
                                    branch.Id = jtmp.getInt("id");

                                    List<AppointmentService> branchServices = new ArrayList<>();

                                    // custom holds single-quoted JSON text; swapping the quotes
                                    // makes it parseable, for example {'s1': 3} becomes {"s1": 3}.
                                    String custom = jtmp.getString("custom");
                                    custom = custom.replace("'", "\"");

                                    // An empty custom string leaves the branch with an empty
                                    // ServicesAllowTime list rather than null.
                                    if (!custom.equals(""))
                                    {
                                        //have to parse the custom element as json to fetch services small unit key, value pairs
                                        JSONObject servicesCustom = new JSONObject(custom);

                                        // Each key becomes a service PublicId and its value
                                        // becomes AllowedTimePerDay, so {"s1": 3} yields one
                                        // service with PublicId s1 and AllowedTimePerDay 3.
                                        Iterator<String> i1 = servicesCustom.keys();
                                        String key;
                                        AppointmentService service;
                                        while (i1.hasNext())
                                        {
                                            service = new AppointmentService();
                                            key = i1.next();
                                            service.PublicId = key;
                                            try
                                            {
                                                // The value is unboxed through an int cast, so the
                                                // custom values are expected to be JSON integers; an
                                                // entry whose lookup throws JSONException is simply
                                                // left out.
                                                service.AllowedTimePerDay = (int) servicesCustom.get(key);
                                                branchServices.add(service);
                                            }
                                            catch (JSONException e)
                                            {

                                            }
                                        }
                                    }

                                    branch.ServicesAllowTime = branchServices;
                                    branches.add(branch);
                                }
                                // The shared branch list in Controller is replaced before the
                                // callback runs, so the callback sees Controller.branches already
                                // holding this same list.
                                Controller.getInstance().branches = branches;
                                ((BranchesCallback) callback).onBranchesResult(1, branches);
                            }
                            else
                            {
                                ((BranchesCallback) callback).onBranchesResult(2, null);
                            }

                        }
                        else
                        {
                            ((BranchesCallback) callback).onBranchesResult(2, null);
                        }
                    }
                    catch (JSONException e)
                    {
                        ((BranchesCallback) callback).onBranchesResult(2, null);
                        e.printStackTrace();
                    }
                },
                error ->
                {
                    ((BranchesCallback) callback).onBranchesResult(-10, null);
                    error.printStackTrace();
                })
        {
            // Calendar requests all send a fixed auth-token header and a JSON content type built
            // here.
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> headers = new HashMap<>();
                try
                {
                    headers.put("auth-token", "YOUR_AUTH_TOKEN");
                    headers.put("content-type", "application/json");
                }
                catch (Exception ex)
                {

                }
                return headers;
            }

            @Override
            public String getBodyContentType()
            {
                return "application/json";
            }
        };

        // Same single-attempt, 50-second retry policy as the time request.
        request.setRetryPolicy(new RetryPolicy()
        {
            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });

        // Add the request to the RequestQueue.
        Controller.getInstance().requestQueue.add(request);
    }

    //Fetch Services Owned By a Branch!
    public void fetchServices(final Object callback, String branchId)
    {
        // branchId goes into the path as given, without URL encoding, so it must already be a
        // valid path segment.
        String url = "https://calendar.example/" + String.format("rest/calendar-backend/public/api/v1/branches/%s/services", branchId);

        // Request a string response from the provided URL.
        com.android.volley.Request<String> request = new StringRequest(
                0,
                url,
                response ->
                {
                    try
                    {
                        // Try parsing the returned JSON
                        JSONObject jsonObject = new JSONObject(response);

                        // A missing or null serviceList gives status 2 with a null list.
                        if (!jsonObject.isNull("serviceList"))
                        {
                            JSONArray tmpServices = jsonObject.getJSONArray("serviceList");

                            if (tmpServices != null)
                            {
                               List<AppointmentService> services = new ArrayList<>();

                                // As with branches, index 0 is a prompt entry with PublicId "0",
                                // and real services start at index 1.
                                AppointmentService tmpDefaultService = new AppointmentService();
                                tmpDefaultService.Name = "إختر القسم";
                                tmpDefaultService.PublicId = "0";

                                services.add(tmpDefaultService);

                                for (int i = 0; i < tmpServices.length(); i++)
                                {
                                    JSONObject jtmp = tmpServices.getJSONObject(i);
                                    AppointmentService service = new AppointmentService();
                                    service.Name = jtmp.getString("name");
                                    service.PublicId = jtmp.getString("publicId");
                                    // getBoolean throws when either flag is missing, which fails
                                    // the whole response with status 2. Otherwise only services
                                    // that are both publicEnabled and active are listed: three
                                    // services with one inactive give a list of three, the prompt
                                    // plus two.
                                    boolean publicEnabled = jtmp.getBoolean("publicEnabled");
                                    boolean active = jtmp.getBoolean("active");

                                    if (publicEnabled && active)
                                        services.add(service);
                                }

                                ((ServicesCallback) callback).onServicesResult(1, services);
                            }
                            else
                            {
                                ((ServicesCallback) callback).onServicesResult(2, null);
                            }

                        }
                        else
                        {
                            ((ServicesCallback) callback).onServicesResult(2, null);
                        }
                    }
                    catch (JSONException e)
                    {
                        ((ServicesCallback) callback).onServicesResult(2, null);
                        e.printStackTrace();
                    }
                },
                error ->
                {
                    ((ServicesCallback) callback).onServicesResult(-10, null);
                    error.printStackTrace();
                })
        {
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> headers = new HashMap<>();
                try
                {
                    headers.put("auth-token", "YOUR_AUTH_TOKEN");
                    headers.put("content-type", "application/json");
                }
                catch (Exception ex)
                {

                }
                return headers;
            }

            @Override
            public String getBodyContentType()
            {
                return "application/json";
            }
        };

        // Single attempt with a 50-second timeout, as in the other requests.
        request.setRetryPolicy(new RetryPolicy()
        {
            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });

        // Add the request to the RequestQueue.
        Controller.getInstance().requestQueue.add(request);
    }

    //Fetch available dates for a branch and specific service
    public void fetchAvailableDates(final Object callback, String branchId, String serviceId)
    {
        // Branch and service ids go in as matrix parameters, unencoded: branchId b1 and serviceId
        // s1 give .../branches/b1/dates;servicePublicId=s1;numberOfCustomers=1, always for one
        // customer.
        String url = "https://calendar.example/" + String.format("rest/calendar-backend/public/api/v2/branches/%s/dates;servicePublicId=%s;numberOfCustomers=1", branchId, serviceId);

        // Request a string response from the provided URL.
        com.android.volley.Request<String> request = new StringRequest(
                0,
                url,
                response ->
                {
                    try
                    {
                        // Try parsing the returned JSON
                        JSONObject jsonObject = new JSONObject(response);
                        // A missing or null dates field gives status 2; an empty dates array gives
                        // status 1 with an empty list.
                        if (!jsonObject.isNull("dates"))
                        {
                            JSONArray tmpDates = jsonObject.getJSONArray("dates");
                            if (tmpDates != null)
                            {
                                List<String> dates = new ArrayList<>();

                                for (int i = 0; i < tmpDates.length(); i++)
                                {
                                    // Dates are passed on as the server's strings without parsing,
                                    // in the order received.
                                    String date = tmpDates.getString(i);
                                    dates.add(date);
                                }

                                ((DatesCallback) callback).onDatesResult(1, dates);
                            }
                            else
                            {
                                ((DatesCallback) callback).onDatesResult(2, null);
                            }
                        }
                        else
                        {
                            ((DatesCallback) callback).onDatesResult(2, null);
                        }
                    }
                    catch (JSONException e)
                    {
                        ((DatesCallback) callback).onDatesResult(2, null);
                        e.printStackTrace();
                    }
                },
                error ->
                {
                    ((DatesCallback) callback).onDatesResult(-10, null);
                    error.printStackTrace();
                })
        {
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> headers = new HashMap<>();
                try
                {
                    headers.put("auth-token", "YOUR_AUTH_TOKEN");
                    headers.put("content-type", "application/json");
                }
                catch (Exception ex)
                {

                }
                return headers;
            }

            @Override
            public String getBodyContentType()
            {
                return "application/json";
            }
        };

        // Single attempt with a 50-second timeout.
        request.setRetryPolicy(new RetryPolicy()
        {
            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });

        // Add the request to the RequestQueue.
        Controller.getInstance().requestQueue.add(request);
    }

    //Fetch available times for a specific date.
    public void fetchAvailableTimes(final Object callback, String branchId, String date, String serviceId)
    {
        // The date segment and both ids are inserted as given, unencoded; the matrix parameters
        // again request slots for one customer.
        String url = "https://calendar.example/" + String.format("rest/calendar-backend/public/api/v2/branches/%s/dates/%s/times;servicePublicId=%s;numberOfCustomers=1", branchId, date, serviceId);

        // Request a string response from the provided URL.
        com.android.volley.Request<String> request = new StringRequest(
                0,
                url,
                response ->
                {
                    try
                    {
                        // Try parsing the returned JSON
                        JSONObject jsonObject = new JSONObject(response);
                        // A missing or null times field gives status 2, while an empty times array
                        // still gives status 1 with an empty list.
                        if (!jsonObject.isNull("times"))
                        {
                            JSONArray tmpTimes = jsonObject.getJSONArray("times");
                            if (tmpTimes != null)
                            {
                                List<String> times = new ArrayList<>();

                                for (int i = 0; i < tmpTimes.length(); i++)
                                {
                                    // Times stay as the server's strings, in server order.
                                    String time = tmpTimes.getString(i);
                                    times.add(time);
                                }

                                ((TimesCallback) callback).onTimesResult(1, times);
                            }
                            else
                            {
                                ((TimesCallback) callback).onTimesResult(2, null);
                            }
                        }
                        else
                        {
                            ((TimesCallback) callback).onTimesResult(2, null);
                        }
                    }
                    catch (JSONException e)
                    {
                        ((TimesCallback) callback).onTimesResult(2, null);
                        e.printStackTrace();
                    }
                },
                error ->
                {
                    ((TimesCallback) callback).onTimesResult(-10, null);
                    error.printStackTrace();
                })
        {
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> headers = new HashMap<>();
                try
                {
                    headers.put("auth-token", "YOUR_AUTH_TOKEN");
                    headers.put("content-type", "application/json");
                }
                catch (Exception ex)
                {

                }
                return headers;
            }

            @Override
            public String getBodyContentType()
            {
                return "application/json";
            }
        };

        // Single attempt with a 50-second timeout.
        request.setRetryPolicy(new RetryPolicy()
        {
            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });

        // Add the request to the RequestQueue.
        Controller.getInstance().requestQueue.add(request);
    }

    //Book the appointment for specific date and time.
    public static void bookAppointment(final Object callback, final AppointmentReservation reservation)
    {
        // The reservation must have Branch.PublicId, DateTimeOfReservation and TimeSlot set; the
        // date path segment comes from DateTimeOfReservation and the time segment from TimeSlot,
        // both inserted unencoded.
        String url = "https://calendar.example/" + String.format("rest/calendar-backend/public/api/v2/branches/%s/dates/%s/times/%s/book", reservation.Branch.PublicId, reservation.DateTimeOfReservation, reservation.TimeSlot);

        // getBody below sends this object, shaped {"title": service name, "customers":
        // [{"publicId": ...}], "services": [{"publicId": ...}]}, always with exactly one customer
        // and one service.
        final JSONObject body = new JSONObject();

        // If building the body throws, the exception is only printed and the partly filled body is
        // still sent.
        try
        {
            JSONArray customers = new JSONArray();
            JSONArray services = new JSONArray();

            JSONObject jcustomer = new JSONObject();
            // The customer's PublicId comes from createCustomer or searchCustomer; a null value
            // leaves the key out, because JSONObject.put with null removes the mapping.
            jcustomer.put("publicId", reservation.Customer.PublicId);

            customers.put(jcustomer);

            JSONObject jservice = new JSONObject();
            jservice.put("publicId", reservation.Service.PublicId);

            services.put(jservice);

            body.put("title", reservation.Service.Name);
            body.put("customers", customers);
            body.put("services", services);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Request a string response from the provided URL.
        com.android.volley.Request<String> request = new StringRequest(
                1,
                url,
                response ->
                {
                    // Method 1 is POST. On success the server's status is forwarded in the
                    // parameter named visitTypeId and the new appointment's publicId in
                    // appPublicId, with empty ticket and time strings.
                    try
                    {
                        // Try parsing the returned JSON
                        JSONObject jsonObject = new JSONObject(response);
                        if (!jsonObject.isNull("status"))
                        {
                            int status = jsonObject.getInt("status");
                            // publicId is required alongside status; if it is missing, getString
                            // throws and the result becomes status 2 even though status was
                            // present.
                            String publicId = jsonObject.getString("publicId");
                            ((BookingCallback)callback).onBookingResult(1, status, "",publicId, "");
                        }
                        else
                        {
                            ((BookingCallback)callback).onBookingResult(2, -1, "", "", "");
                        }
                    }
                    catch (JSONException e)
                    {
                        ((BookingCallback)callback).onBookingResult(2, -1, "", "", "");
                        e.printStackTrace();
                    }

                },
                error ->
                {
                    ((BookingCallback)callback).onBookingResult(-10, -1,"","", "");
                    error.printStackTrace();
                })
        {
            @Override
            public byte[] getBody() throws AuthFailureError
            {
                try
                {
                    // UTF-8 encoding keeps non-ASCII text such as service names intact in the
                    // request body.
                    return body.toString().getBytes(StandardCharsets.UTF_8);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }

                // Reached only if encoding throws; the POST then goes out without a body.
                return null;
            }

            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> headers = new HashMap<>();
                try
                {
                    headers.put("auth-token", "YOUR_AUTH_TOKEN");
                    headers.put("content-type", "application/json");
                }
                catch (Exception ex)
                {

                }
                return headers;
            }

            @Override
            public String getBodyContentType()
            {
                return "application/json";
            }
        };

        // Single attempt with a 50-second timeout.
        request.setRetryPolicy(new RetryPolicy()
        {
            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });

        // Add the request to the RequestQueue.
        Controller.getInstance().requestQueue.add(request);
    }

    //Create Customer from the given customer information
    public static void createCustomer(final CustomerCallback callback, final AppointmentCustomer customer)
    {
        // Unlike most methods this one takes a typed CustomerCallback, so its listeners need no
        // cast.
        String url = "https://calendar.example/" + "rest/calendar-backend/api/v1/customers/";

        JSONObject jcustomer = new JSONObject();
        try
        {
            // A null field is left out of the body, because JSONObject.put with a null value
            // removes the key.
            jcustomer.put("firstName", customer.FirstName);
            jcustomer.put("lastName", customer.LastName);
            jcustomer.put("phone", customer.Phone);
            jcustomer.put("email", customer.Email);
            jcustomer.put("externalId", customer.ExternalId);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Request a string response from the provided URL.
        final JSONObject body = jcustomer;
        com.android.volley.Request<String> request = new StringRequest(
                1,
                url,
                response ->
                {
                    try
                    {
                        // Try parsing the returned JSON
                        JSONObject jsonObject = new JSONObject(response);
                        // On success the server's publicId is written into the caller's customer
                        // object in place. That same object comes back through the callback on
                        // every outcome, with PublicId unchanged on status 2 and -10.
                        if (!jsonObject.isNull("publicId"))
                        {
                            String id = jsonObject.getString("publicId");
                            customer.PublicId = id;
                            callback.onCustomerResult(1, customer);
                        }
                        else
                        {
                            callback.onCustomerResult(2, customer);
                        }
                    }
                    catch (JSONException e)
                    {
                        callback.onCustomerResult(2, customer);
                        e.printStackTrace();
                    }
                },
                error ->
                {
                    callback.onCustomerResult(-10, customer);
                    error.printStackTrace();
                })
        {
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> headers = new HashMap<>();
                try
                {
                    headers.put("auth-token", "YOUR_AUTH_TOKEN");
                    headers.put("content-type", "application/json");
                }
                catch (Exception ex)
                {

                }
                return headers;
            }

            @Override
            public byte[] getBody() throws AuthFailureError
            {
                try
                {
                    return body.toString().getBytes(StandardCharsets.UTF_8);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }

                return null;
            }

            @Override
            public String getBodyContentType()
            {
                return "application/json";
            }
        };

        // Single attempt with a 50-second timeout.
        request.setRetryPolicy(new RetryPolicy()
        {
            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });

        // Add the request to the RequestQueue.
        Controller.getInstance().requestQueue.add(request);
    }

    //Search for Customer by External Id
    public void searchCustomer(final CustomerSearchCallback callback, AppointmentCustomer customer)
    {
        // externalId goes into the query string unencoded; the reply carries matches in
        // customerList.
        String url = "https://calendar.example/" + String.format("rest/calendar-backend/api/v1/customers/search/?externalId=%s", customer.ExternalId);

        // Request a string response from the provided URL.
        com.android.volley.Request<String> request = new StringRequest(
                0,
                url,
                response ->
                {
                    try
                    {
                        // Try parsing the returned JSON
                        JSONObject jsonObject = new JSONObject(response);
                        if (!jsonObject.isNull("customerList"))
                        {
                            JSONArray userData = jsonObject.getJSONArray("customerList");
                            // Only the first match is used, and any further customers with the
                            // same external id are ignored. An empty list gives status 2 and
                            // leaves the customer's PublicId as it was.
                            if (userData.length() > 0)
                            {
                                if (userData.length() > 0)
                                {
                                    JSONObject jdata = userData.getJSONObject(0);
                                    String id = jdata.getString("publicId");
                                    customer.PublicId = id;
                                }
                                callback.onCustomerSearchResult(1, customer);
                            }
                            else
                            {
                                callback.onCustomerSearchResult(2, customer);
                            }
                        }
                        else
                        {
                            callback.onCustomerSearchResult(2, customer);
                        }
                    }
                    catch (JSONException e)
                    {
                        callback.onCustomerSearchResult(2, customer);
                        e.printStackTrace();
                    }
                },
                error ->
                {
                    callback.onCustomerSearchResult(-10, customer);
                    error.printStackTrace();
                })
        {
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> headers = new HashMap<>();
                try
                {
                    headers.put("auth-token", "YOUR_AUTH_TOKEN");
                    headers.put("content-type", "application/json");
                }
                catch (Exception ex)
                {

                }
                return headers;
            }

            @Override
            public String getBodyContentType()
            {
                return "application/json";
            }
        };

        // Single attempt with a 50-second timeout.
        request.setRetryPolicy(new RetryPolicy()
        {
            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });

        // Add the request to the RequestQueue.
        Controller.getInstance().requestQueue.add(request);
    }

    //Fetch the visit entry point id of the branch, then create the visit
    public void startVisit(final Object callback, final AppointmentReservation reservation)
    {
        // Uses the numeric Branch.Id, not PublicId. For reservations from
        // fetchCustomerAppointments that Id comes from the branch custom qpId, and for branches
        // from fetchBranches from the id field.
        String url = "https://calendar.example/" + String.format("rest/entrypoint/branches/%s/entryPoints/deviceTypes/SW_VISIT", reservation.Branch.Id);

        // Request a string response from the provided URL.
        com.android.volley.Request<String> request = new StringRequest(
                0,
                url,
                response ->
                {
                    try
                    {
                        // Try parsing the returned JSON
                        JSONArray jsonObject = new JSONArray(response);

                        // The reply is parsed as an array before this check, so a non-array body
                        // fails into the catch with status 2, and the literal "[]" also gives
                        // status 2. Only the first entry point's id is used.
                        if (!"[]".equals(response))
                        {
                            JSONObject tmpVisitTypeId = jsonObject.getJSONObject(0);
                            int visitTypeId = tmpVisitTypeId.getInt("id");
                            // No callback fires here on success; control passes to createVisit,
                            // which reports through BookingCallback, so the callback must
                            // implement both VisitTypeCallback and BookingCallback.
                            AppointmentApi.createVisit(callback, reservation, visitTypeId);
                        }
                        else
                        {
                            ((VisitTypeCallback) callback).onVisitTypeResult(2, "");
                        }
                    }
                    catch (JSONException e)
                    {
                        ((VisitTypeCallback) callback).onVisitTypeResult(2, "");
                        e.printStackTrace();
                    }
                },
                error ->
                {
                    ((VisitTypeCallback) callback).onVisitTypeResult(-10, "");
                    error.printStackTrace();
                })
        {
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> headers = new HashMap<>();
                try
                {
                    headers.put("auth-token", "YOUR_AUTH_TOKEN");
                    headers.put("content-type", "application/json");
                }
                catch (Exception ex)
                {

                }
                return headers;
            }

            @Override
            public String getBodyContentType()
            {
                return "application/json";
            }
        };

        // Single attempt with a 50-second timeout.
        request.setRetryPolicy(new RetryPolicy()
        {
            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });

        // Add the request to the RequestQueue.
        Controller.getInstance().requestQueue.add(request);
    }

    //Create Visit
    public static void createVisit(final Object callback, final AppointmentReservation reservation, int visitType)
    {
        // Both path segments are numbers: the branch Id and the entry point id found by
        // startVisit.
        String url = "https://calendar.example/" + String.format("rest/entrypoint/branches/%s/entryPoints/%s/visits", reservation.Branch.Id, visitType);

        //Creating the Json Object
        final JSONObject body = new JSONObject();
        try
        {
            // The body carries reservation.Id, which the caller must have set;
            // fetchCustomerAppointments assigns PublicId but not Id.
            body.put("appointmentId", reservation.Id);
            // Logs the outgoing body before the request is queued.
            Logger.debug(Controller.getInstance().getApplicationContext().getClass(),body.toString());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        com.android.volley.Request<String> request = new StringRequest(
                1,
                url,
                response ->
                {
                    try
                    {
                        // Try parsing the returned JSON
                        JSONObject jsonObject = new JSONObject(response);
                        // Success needs both ticketId and branchCurrentTime. The ticket is saved
                        // through NcrcRepository, keyed by the reservation's PublicId, before the
                        // callback runs with status 1, visitTypeId 1, the ticket and the branch
                        // time.
                        if (!jsonObject.isNull("ticketId"))
                        {
                            //Getting the Available Ticket
                            String ticketId = jsonObject.getString("ticketId");
                            // If branchCurrentTime is missing, getString throws, nothing is saved,
                            // and status 2 is reported even though ticketId was present.
                            String time = jsonObject.getString("branchCurrentTime");
                            NcrcRepository.getInstance(Controller.getInstance()).saveTicket(reservation.PublicId, ticketId, time);
                            Logger.debug(Controller.getInstance().getApplicationContext().getClass(), response);

                            ((BookingCallback)callback).onBookingResult(1, 1, ticketId, "", time);
                        }
                        else
                        {
                            ((BookingCallback)callback).onBookingResult(2, -1, "", "", "");
                        }
                    }
                    catch (JSONException e)
                    {
                        ((BookingCallback)callback).onBookingResult(2, -1, "", "", "");
                        e.printStackTrace();
                    }
                },
                error ->
                {
                    ((BookingCallback)callback).onBookingResult(-10, -1,"","", "");
                    // The error message is logged in addition to the stack trace, after the
                    // callback has already been told -10.
                    Logger.debug(Controller.getInstance().getApplicationContext().getClass(),error.getMessage());
                    error.printStackTrace();
                })
        {
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> headers = new HashMap<>();
                try
                {
                    headers.put("auth-token", "YOUR_AUTH_TOKEN");
                    headers.put("content-type", "application/json");
                }
                catch (Exception ex)
                {

                }
                return headers;
            }

            @Override
            public String getBodyContentType()
            {
                return "application/json";
            }

            // Sends the appointmentId object as UTF-8, in the same way as the booking request.
            @Override
            public byte[] getBody()
            {
                try {
                    return body.toString().getBytes(StandardCharsets.UTF_8);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }

                return null;
            }
        };

        // Single attempt with a 50-second timeout.
        request.setRetryPolicy(new RetryPolicy()
        {
            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });

        // Add the request to the RequestQueue.
        Controller.getInstance().requestQueue.add(request);
    }

    //Get the appointment's qpId by the appointment public id
    public void getAppointmentByPublicId(final Object callback, final String appointmentPublicId)
    {
        // The public id goes into the path unencoded, followed by a trailing slash that is part of
        // the requested path.
        String url = "https://calendar.example/" + String.format("rest/calendar-backend/api/v1/appointments/publicid/%s/", appointmentPublicId);

        // Request a string response from the provided URL.
        com.android.volley.Request<String> request = new StringRequest(
                0,
                url,
                response ->
                {
                    try
                    {
                        // Try parsing the returned JSON
                        JSONObject jsonObject = new JSONObject(response);
                        if (!jsonObject.isNull("appointment"))
                        {
                            JSONObject appObj = jsonObject.getJSONObject("appointment");
                            // qpId must be an integer; -1 is passed as the queue on every failure,
                            // so only status 1 carries a real value.
                            int queue = appObj.getInt("qpId");
                            ((QueuePositionCallback) callback).onQueuePositionResult(1, queue);
                        }
                        else
                        {
                            ((QueuePositionCallback) callback).onQueuePositionResult(2, -1);
                        }
                    }
                    catch (JSONException e)
                    {
                        ((QueuePositionCallback) callback).onQueuePositionResult(2, -1);
                        e.printStackTrace();
                    }
                },
                error ->
                {
                    ((QueuePositionCallback) callback).onQueuePositionResult(-10, -1);
                    error.printStackTrace();
                })
        {
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> headers = new HashMap<>();
                try
                {
                    headers.put("auth-token", "YOUR_AUTH_TOKEN");
                    headers.put("content-type", "application/json");
                }
                catch (Exception ex)
                {

                }
                return headers;
            }

            @Override
            public String getBodyContentType()
            {
                return "application/json";
            }
        };

        // Single attempt with a 50-second timeout.
        request.setRetryPolicy(new RetryPolicy()
        {
            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });

        // Add the request to the RequestQueue.
        Controller.getInstance().requestQueue.add(request);
    }

    //Appointment Reschedule Request
    public void reschedule(final Object callback, String appointmentId, String timeSlot, String date)
    {
        // timeSlot becomes the start query parameter and date the end parameter, both unencoded:
        // appointmentId A, timeSlot T and date D give .../appointments/A/reschedule?start=T&end=D.
        String url = "https://calendar.example/" + String.format("rest/calendar-backend/public/api/v1/appointments/%s/reschedule?start=%s&end=%s", appointmentId, timeSlot, date);

        Logger.debug(AppointmentApi.class,"rechedule with the following url: "+url);

        // Method 2 is Volley's PUT; no getBody override exists, so all the data travels in the
        // URL.
        com.android.volley.Request<String> request = new StringRequest(
                2,
                url,
                response ->
                {
                    try
                    {
                        // Try parsing the returned JSON
                        JSONObject jsonObject = new JSONObject(response);
                        // Success needs only a non-null appointment field; its contents are not
                        // read.
                        if (!jsonObject.isNull("appointment"))
                        {
                            ((RescheduleCallback) callback).onRescheduleResult(1);
                        }
                        else
                        {
                            ((RescheduleCallback) callback).onRescheduleResult(2);
                        }
                    }
                    catch (JSONException e)
                    {
                        ((RescheduleCallback) callback).onRescheduleResult(2);
                        e.printStackTrace();
                    }
                },
                error ->
                {
                    ((RescheduleCallback) callback).onRescheduleResult(-10);
                    error.printStackTrace();
                })
        {
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> headers = new HashMap<>();
                try
                {
                    headers.put("auth-token", "YOUR_AUTH_TOKEN");
                    headers.put("content-type", "application/json");
                }
                catch (Exception ex)
                {

                }
                return headers;
            }

            @Override
            public String getBodyContentType()
            {
                return "application/json";
            }
        };

        // Single attempt with a 50-second timeout.
        request.setRetryPolicy(new RetryPolicy()
        {
            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });

        // Add the request to the RequestQueue.
        Controller.getInstance().requestQueue.add(request);
    }

    //Fethc Appointments for a specific customer!
    public void fetchCustomerAppointments(final Object callback, String customerId)
    {
        // Loads every appointment of a customer, rebuilds each one as an AppointmentReservation
        // with its branch settings taken from the custom field, sorts them by date and publishes
        // the list in Controller.
        String url = "https://calendar.example/" + String.format("rest/calendar-backend/public/api/v1/customers/%s/appointments", customerId);

        com.android.volley.Request<String> request = new StringRequest(
                0,
                url,
                response ->
                {
                    try
                    {
                        // Try parsing the returned JSON
                        JSONObject jsonObject = new JSONObject(response);
                        // A missing or null appointmentList gives status 2; an empty one gives
                        // status 1 with an empty list that is still stored in Controller.
                        if (!jsonObject.isNull("appointmentList"))
                        {
                            JSONArray appointments = jsonObject.getJSONArray("appointmentList");
                            if (appointments != null)
                            {
                                //creating each reservation
                                List<AppointmentReservation> reservations = new ArrayList<>();
                                for (int i = 0; i < appointments.length(); i++)
                                {
                                    //creating a summary for each reservation
                                    AppointmentReservation tmpReservation = new AppointmentReservation();
                                    JSONObject jtmp = appointments.getJSONObject(i);
                                    // start is kept as raw text and is also parsed by
                                    // AppUtils.parseUtcDate into DateOfReservation, which the sort
                                    // below compares.
                                    tmpReservation.DateTimeOfReservation = jtmp.getString("start");
                                    tmpReservation.DateOfReservation = AppUtils.parseUtcDate(tmpReservation.DateTimeOfReservation);
                                    tmpReservation.Status = jtmp.getInt("status");
                                    tmpReservation.PublicId = jtmp.getString("publicId");
                                    JSONArray services = jtmp.getJSONArray("services");
                                    // Only the first service is copied, into the Service object
                                    // the reservation already holds; an empty services array
                                    // leaves those fields as the reservation was constructed.
                                    if (services.length() > 0)
                                    {
                                        JSONObject jservice = services.getJSONObject(0);
                                        tmpReservation.Service.Name = jservice.getString("name");
                                        tmpReservation.Service.PublicId = jservice.getString("publicId");
                                        tmpReservation.Service.Duration = jservice.getInt("duration");
                                    }
                                    // branch and its custom field are required; a missing one
                                    // makes getJSONObject or getString throw, and the whole list
                                    // fails with status 2.
                                    JSONObject tmpBranch = jtmp.getJSONObject("branch");
                                    tmpReservation.Branch.NameEn = tmpBranch.getString("name");
                                    tmpReservation.Branch.NameAr = tmpBranch.getString("name");
                                    tmpReservation.Branch.PublicId = tmpBranch.getString("publicId");

                                    String custom = tmpBranch.getString("custom");
                                    // Same single-to-double quote swap as in fetchBranches, so
                                    // that custom parses as JSON.
                                    custom = custom.replace("'", "\"");
                                    List<AppointmentService> services1 = new ArrayList<>();

                                    if (!custom.equals(""))
                                    {
                                        //have to parse the custom element as json to fetch services small unit key, value pairs
                                        JSONObject servicesCustom = new JSONObject(custom);
                                        // qpId is required inside a non-empty custom and becomes
                                        // the numeric Branch.Id that startVisit and createVisit
                                        // put in their URLs. If it is absent, getInt throws and
                                        // the whole list is reported as status 2; with an empty
                                        // custom, Branch.Id stays as constructed.
                                        tmpReservation.Branch.Id = servicesCustom.getInt("qpId");

                                        if (servicesCustom.has("Tolerance"))
                                        {
                                            // Tolerance goes into the shared
                                            // Controller.selectedIndex, so when several
                                            // appointments carry it, the last one in server order
                                            // wins.
                                            int tollerance = servicesCustom.getInt("Tolerance");
                                            Logger.debug(Controller.getInstance().getApplicationContext().getClass(),"Tollerance is :"+tollerance);
                                            Controller.getInstance().selectedIndex = tollerance;
                                        }
                                        // Every integer-valued key, qpId and Tolerance included,
                                        // is added to ServicesAllowTime in the same way
                                        // fetchBranches builds its lists.
                                        Iterator<String> i1 = servicesCustom.keys();
                                        String key;
                                        AppointmentService service;

                                        while (i1.hasNext())
                                        {
                                            service = new AppointmentService();
                                            key = i1.next();
                                            service.PublicId = key;
                                            try
                                            {
                                                service.AllowedTimePerDay = (int) servicesCustom.get(key);
                                                services1.add(service);
                                            }
                                            catch (JSONException e)
                                            {

                                            }
                                        }
                                    }

                                    tmpReservation.Branch.ServicesAllowTime = services1;
                                    reservations.add(tmpReservation);
                                }

                                //Sort appointments by date
                                Collections.sort(reservations, new ReservationComparator());

                                // The list is sorted before it is stored, so
                                // Controller.reservations and the callback's list are the same
                                // sorted object.
                                Controller.getInstance().reservations = reservations;

                                ((AppointmentsCallback) callback).onAppointmentsResult(1, reservations);
                            }
                            else
                            {
                                ((AppointmentsCallback) callback).onAppointmentsResult(2, null);
                            }
                        }
                        else
                        {
                            ((AppointmentsCallback) callback).onAppointmentsResult(2, null);
                        }
                    }
                    catch (JSONException e)
                    {
                        ((AppointmentsCallback) callback).onAppointmentsResult(2, null);
                        e.printStackTrace();
                    }
                },
                error ->
                {
                    ((AppointmentsCallback) callback).onAppointmentsResult(-10, null);
                    error.printStackTrace();
                })
        {
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> headers = new HashMap<>();
                try
                {
                    headers.put("auth-token", "YOUR_AUTH_TOKEN");
                    headers.put("content-type", "application/json");
                }
                catch (Exception ex)
                {

                }
                return headers;
            }

            @Override
            public String getBodyContentType()
            {
                return "application/json";
            }
        };

        // Single attempt with a 50-second timeout.
        request.setRetryPolicy(new RetryPolicy()
        {
            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });

        // Add the request to the RequestQueue.
        Controller.getInstance().requestQueue.add(request);
    }

    //Sort the reservations by the date of reservation
    public class ReservationComparator implements Comparator<AppointmentReservation>
    {
        @Override
        public int compare(AppointmentReservation o1, AppointmentReservation o2)
        {
            // Orders reservations earliest first through compareTo on DateOfReservation, so every
            // reservation in the list needs a non-null DateOfReservation.
            return o1.DateOfReservation.compareTo(o2.DateOfReservation);
        }
    }

    //Get/Initialize the Singleton Instance of the Current Class
    public static AppointmentApi getInstance(final Context context)
    {
        // Creates the instance on the first call and returns that same one afterwards; the context
        // of later calls has no effect.
        if (instance == null)
        {
            instance = new AppointmentApi(context);
        }
        return instance;
    }

    public interface BranchesCallback
    {
        /**
         * Status 1 gives the list with the prompt entry at index 0; 2 and -10 give null.
         */
        void onBranchesResult(int status, List<AppointmentBranch> branches);
    }

    public interface ServicesCallback
    {
        /**
         * Status 1 gives the prompt entry plus the public, active services; 2 and -10 give null.
         */
        void onServicesResult(int status, List<AppointmentService> services);
    }

    public interface DatesCallback
    {
        /**
         * Dates arrive as raw server strings on status 1 and as null on 2 and -10.
         */
        void onDatesResult(int status, List<String> dates);
    }

    public interface TimesCallback
    {
        /**
         * Times arrive as raw server strings on status 1 and as null otherwise.
         */
        void onTimesResult(int status, List<String> times);
    }

    public interface BookingCallback
    {
        /**
         * Shared by bookAppointment and createVisit, which fill it differently. Booking puts the
         * server status in visitTypeId and the appointment id in appPublicId, while createVisit
         * passes 1 with the ticketId and branch time; failures pass -1 and empty strings.
         */
        void onBookingResult(int status,int visitTypeId,String ticketId, String appPublicId, String visitTime);
    }

    public interface VisitTypeCallback
    {
        /**
         * Called only for startVisit failures, always with an empty string; a successful lookup
         * reports through BookingCallback instead.
         */
        void onVisitTypeResult(int status, String visitTypeId);
    }

    public interface AppointmentsCallback
    {
        /**
         * Status 1 gives the date-sorted reservations; 2 and -10 give null.
         */
        void onAppointmentsResult(int status, List<AppointmentReservation> reservations);
    }

    public interface CustomerCallback
    {
        /**
         * Receives the same customer object passed to createCustomer, with PublicId filled only on
         * status 1.
         */
        void onCustomerResult(int status, AppointmentCustomer customer);
    }

    public interface CustomerSearchCallback
    {
        /**
         * Receives the searched customer object itself, with PublicId set from the first match
         * only on status 1.
         */
        void onCustomerSearchResult(int status, AppointmentCustomer customer);
    }

    public interface QueuePositionCallback
    {
        /**
         * queue carries the appointment's qpId on status 1 and -1 otherwise.
         */
        void onQueuePositionResult(int status, int queue);
    }

    public interface RescheduleCallback
    {
        /**
         * Status 1 means the reply contained an appointment; nothing else is returned.
         */
        void onRescheduleResult(int status);
    }

    public interface TimeZoneCallback
    {
        /**
         * date holds the utc_datetime text on status 1 and is empty otherwise.
         */
        void onTimeZoneResult(int status, String date);
    }

}
