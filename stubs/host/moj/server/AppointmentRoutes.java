/*
 * Replacement server part: the appointment calendar server (https://calendar.example/rest/...) and the
 * time service (https://worldtimeapi.org/api/timezone/<zone>). Branches, services and customers are
 * seeded from stubs/data/appt.json; customers, appointments and visits made by the app are kept in memory.
 *
 * Rules: a branch's "custom" text carries its qpId, check-in Tolerance and each service's bookings per
 * day; only active, publicly enabled services are listed and bookable; slots run from the branch's
 * opening to its closing time in steps of the service's duration, in the branch's zone (the seed's
 * "zone", or the setting moj.calendar.zone), and a slot is offered while it lies ahead and no live
 * appointment (status 20 created, 30 arrived) holds it; a booking or a move is refused (409) when the
 * customer already has a live appointment at that start or has used up the service's bookings for that
 * day; appointment starts are answered in UTC; a visit needs the branch's SW_VISIT entry point and a
 * created appointment of that branch for today, marks it arrived and issues the branch's next ticket.
 */
package moj.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import moj.server.ReplacementServer.Reply;
import moj.server.ReplacementServer.Request;

public final class AppointmentRoutes implements ReplacementServer.Routes {

    private static final DateTimeFormatter UTC = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).withZone(ZoneOffset.UTC);
    private static final int CREATED = 20, ARRIVED = 30;

    private static final class Appointment {
        String publicId, branch, service, customer;
        int qpId, status = CREATED;
        Instant start, end;
    }

    private JsonObject data;
    private final List<JsonObject> customers = new ArrayList<>();
    private final List<Appointment> appointments = new ArrayList<>();
    private final Map<String, Integer> tickets = new HashMap<>();
    private int nextId = 1000;

    @Override
    public void register(ReplacementServer server) {
        data = ReplacementServer.data("appt.json");
        for (JsonElement c : data.getAsJsonArray("customers"))
            customers.add(c.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("appointments")) {
            JsonObject o = e.getAsJsonObject();
            Appointment a = new Appointment();
            a.publicId = o.get("publicId").getAsString();
            a.qpId = o.get("qpId").getAsInt();
            a.customer = o.get("customer").getAsString();
            a.branch = o.get("branch").getAsString();
            a.service = o.get("service").getAsString();
            a.start = Instant.parse(o.get("start").getAsString());
            a.end = a.start.plusSeconds(60L * service(branch(a.branch), a.service).get("duration").getAsInt());
            a.status = o.get("status").getAsInt();
            appointments.add(a);
        }
        server.route("calendar.example", "/rest/", this::calendar);
        server.route("worldtimeapi.org", "/api/timezone/", this::worldTime);
    }

    private Reply worldTime(Request req) {
        ZoneId zone;
        try {
            zone = ZoneId.of(req.rest("/api/timezone/"));
        } catch (Exception e) {
            return new Reply(404, "application/json", "{\"error\":\"unknown location\"}".getBytes());
        }
        Instant now = Instant.now();
        // The public World Time API's reply also carries fields such as utc_offset, dst,
        // day_of_week and abbreviation. This one gives only timezone, datetime, utc_datetime and
        // unixtime, so app code reading the others finds nothing.
        JsonObject o = new JsonObject();
        o.addProperty("timezone", zone.getId());
        o.addProperty("datetime", DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSxxx", Locale.ROOT).format(now.atZone(zone)));
        o.addProperty("utc_datetime", DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSxxx", Locale.ROOT).format(now.atOffset(ZoneOffset.UTC)));
        o.addProperty("unixtime", now.getEpochSecond());
        return Reply.json(o);
    }

    private synchronized Reply calendar(Request req) {
        // path segments without their matrix parameters (";servicePublicId=..;numberOfCustomers=1")
        Map<String, String> matrix = new HashMap<>();
        List<String> segments = new ArrayList<>();
        for (String s : req.path.split("/")) {
            if (s.isEmpty())
                continue;
            String[] parts = s.split(";");
            segments.add(parts[0]);
            for (int i = 1; i < parts.length; i++)
                if (parts[i].indexOf('=') > 0)
                    matrix.put(parts[i].substring(0, parts[i].indexOf('=')), parts[i].substring(parts[i].indexOf('=') + 1));
        }
        String path = String.join("/", segments);
        boolean get = req.method.equals("GET");
        Matcher m;
        if (get && path.equals("rest/calendar-backend/api/v1/branches"))
            return branches();
        if (get && (m = at("rest/calendar-backend/public/api/v1/branches/([^/]+)/services", path)) != null)
            return services(m.group(1));
        if (get && (m = at("rest/calendar-backend/public/api/v2/branches/([^/]+)/dates", path)) != null)
            return dates(m.group(1), matrix.get("servicePublicId"));
        if (get && (m = at("rest/calendar-backend/public/api/v2/branches/([^/]+)/dates/([^/]+)/times", path)) != null)
            return times(m.group(1), m.group(2), matrix.get("servicePublicId"));
        if (req.method.equals("POST") && (m = at("rest/calendar-backend/public/api/v2/branches/([^/]+)/dates/([^/]+)/times/([^/]+)/book", path)) != null)
            return book(m.group(1), m.group(2), m.group(3), req.json());
        if (req.method.equals("POST") && path.equals("rest/calendar-backend/api/v1/customers"))
            return String.valueOf(req.headers.get("content-type")).startsWith("application/json") ? createCustomer(req.json()) : refuse(415, "JSON only");
        if (get && path.equals("rest/calendar-backend/api/v1/customers/search"))
            return searchCustomer(req.query.get("externalId"));
        if (get && (m = at("rest/calendar-backend/public/api/v1/customers/([^/]+)/appointments", path)) != null)
            return customerAppointments(m.group(1));
        if (get && (m = at("rest/calendar-backend/api/v1/appointments/publicid/([^/]+)", path)) != null)
            return appointment(m.group(1));
        if (req.method.equals("PUT") && (m = at("rest/calendar-backend/public/api/v1/appointments/([^/]+)/reschedule", path)) != null)
            return reschedule(m.group(1), req.query.get("start"), req.query.get("end"));
        if (get && (m = at("rest/entrypoint/branches/(\\d+)/entryPoints/deviceTypes/([^/]+)", path)) != null)
            return entryPoints(Integer.parseInt(m.group(1)), m.group(2));
        if (req.method.equals("POST") && (m = at("rest/entrypoint/branches/(\\d+)/entryPoints/(\\d+)/visits", path)) != null)
            return visit(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), req.json());
        return Reply.status(404, "no such calendar resource: " + req.method + " " + path);
    }

    private static Matcher at(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private static Reply refuse(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("msg", message);
        return new Reply(status, "application/json; charset=utf-8", ReplacementServer.GSON.toJson(o).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private ZoneId zone() {
        return ZoneId.of(System.getProperty("moj.calendar.zone", data.get("zone").getAsString()));
    }

    // ---- seed look-ups ----

    private JsonObject branch(String publicId) {
        for (JsonElement b : data.getAsJsonArray("branches"))
            if (b.getAsJsonObject().get("publicId").getAsString().equals(publicId))
                return b.getAsJsonObject();
        return null;
    }

    private JsonObject branch(int id) {
        for (JsonElement b : data.getAsJsonArray("branches"))
            if (b.getAsJsonObject().get("id").getAsInt() == id)
                return b.getAsJsonObject();
        return null;
    }

    /** A bookable (active, publicly enabled) service of the branch, or null. */
    private static JsonObject service(JsonObject branch, String publicId) {
        for (JsonElement s : branch.getAsJsonArray("services")) {
            JsonObject o = s.getAsJsonObject();
            if (o.get("publicId").getAsString().equals(publicId) && o.get("active").getAsBoolean() && o.get("publicEnabled").getAsBoolean())
                return o;
        }
        return null;
    }

    private JsonObject customer(String publicId) {
        for (JsonObject c : customers)
            if (c.get("publicId").getAsString().equals(publicId))
                return c;
        return null;
    }

    /** The branch's settings as the calendar keeps them: a single-quoted JSON text of integers. */
    private static String custom(JsonObject branch) {
        StringBuilder b = new StringBuilder("{'qpId': ").append(branch.get("id").getAsInt())
                .append(", 'Tolerance': ").append(branch.get("tolerance").getAsInt());
        for (JsonElement s : branch.getAsJsonArray("services"))
            b.append(", '").append(s.getAsJsonObject().get("publicId").getAsString()).append("': ").append(s.getAsJsonObject().get("perDay").getAsInt());
        return b.append('}').toString();
    }

    // ---- slots ----

    private static int minutes(JsonObject branch, String key) {
        LocalTime t = LocalTime.parse(branch.get(key).getAsString());
        return t.getHour() * 60 + t.getMinute();
    }

    private boolean held(String branch, String service, Instant start, Appointment except) {
        for (Appointment a : appointments)
            if (a != except && (a.status == CREATED || a.status == ARRIVED) && a.branch.equals(branch) && a.service.equals(service) && a.start.equals(start))
                return true;
        return false;
    }

    /** Free slots ahead of now on that day; `except` (an appointment being moved) holds none. */
    private List<LocalTime> freeSlots(JsonObject branch, JsonObject service, LocalDate day, Appointment except) {
        List<LocalTime> slots = new ArrayList<>();
        int duration = service.get("duration").getAsInt();
        Instant now = Instant.now();
        for (int m = minutes(branch, "open"); m + duration <= minutes(branch, "close"); m += duration) {
            LocalTime t = LocalTime.of(m / 60, m % 60);
            Instant start = day.atTime(t).atZone(zone()).toInstant();
            if (start.isAfter(now) && !held(branch.get("publicId").getAsString(), service.get("publicId").getAsString(), start, except))
                slots.add(t);
        }
        return slots;
    }

    /** Null when the customer may hold this slot, else why not (clash, daily limit). */
    private String customerRule(String customer, JsonObject branch, JsonObject service, Instant start, Appointment except) {
        LocalDate day = start.atZone(zone()).toLocalDate();
        int sameDay = 0;
        for (Appointment a : appointments) {
            if (a == except || !a.customer.equals(customer) || (a.status != CREATED && a.status != ARRIVED))
                continue;
            if (a.start.equals(start))
                return "the customer already has an appointment at this time";
            if (a.service.equals(service.get("publicId").getAsString()) && a.start.atZone(zone()).toLocalDate().equals(day))
                sameDay++;
        }
        return sameDay >= service.get("perDay").getAsInt() ? "daily limit of this service reached" : null;
    }

    // ---- endpoints ----

    private Reply branches() {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("branches")) {
            JsonObject b = e.getAsJsonObject(), o = new JsonObject();
            o.addProperty("name", b.get("name").getAsString());
            o.addProperty("publicId", b.get("publicId").getAsString());
            o.addProperty("id", b.get("id").getAsInt());
            o.addProperty("custom", custom(b));
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("branchList", list);
        return Reply.json(o);
    }

    private Reply services(String branchId) {
        JsonObject branch = branch(branchId);
        if (branch == null)
            return refuse(404, "no such branch");
        JsonArray list = new JsonArray();
        for (JsonElement e : branch.getAsJsonArray("services")) {
            JsonObject s = e.getAsJsonObject(), o = new JsonObject();
            for (String k : new String[]{"name", "publicId", "duration", "publicEnabled", "active"})
                o.add(k, s.get(k));
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("serviceList", list);
        return Reply.json(o);
    }

    private Reply dates(String branchId, String serviceId) {
        JsonObject branch = branch(branchId), service = branch == null ? null : service(branch, String.valueOf(serviceId));
        if (service == null)
            return refuse(404, "no such branch or service");
        JsonArray list = new JsonArray();
        LocalDate today = LocalDate.now(zone());
        for (LocalDate d = today; !d.isAfter(today.plusMonths(1)); d = d.plusDays(1))
            if (!freeSlots(branch, service, d, null).isEmpty())
                list.add(UTC.format(d.atTime(12, 0).atZone(zone()).toInstant()));  // the day's noon, in UTC
        JsonObject o = new JsonObject();
        o.add("dates", list);
        return Reply.json(o);
    }

    private Reply times(String branchId, String date, String serviceId) {
        JsonObject branch = branch(branchId), service = branch == null ? null : service(branch, String.valueOf(serviceId));
        if (service == null)
            return refuse(404, "no such branch or service");
        JsonArray list = new JsonArray();
        for (LocalTime t : freeSlots(branch, service, LocalDate.parse(date), null))
            list.add(t.toString());
        JsonObject o = new JsonObject();
        o.add("times", list);
        return Reply.json(o);
    }

    private Reply book(String branchId, String date, String time, JsonObject body) {
        JsonObject branch = branch(branchId);
        String serviceId = body.getAsJsonArray("services").get(0).getAsJsonObject().get("publicId").getAsString();
        String customerId = body.getAsJsonArray("customers").get(0).getAsJsonObject().get("publicId").getAsString();
        JsonObject service = branch == null ? null : service(branch, serviceId);
        if (service == null || customer(customerId) == null)
            return refuse(404, "no such branch, service or customer");
        LocalTime t = LocalTime.parse(time);
        if (!freeSlots(branch, service, LocalDate.parse(date), null).contains(t))
            return refuse(409, "the slot is not available");
        Instant start = LocalDate.parse(date).atTime(t).atZone(zone()).toInstant();
        String why = customerRule(customerId, branch, service, start, null);
        if (why != null)
            return refuse(409, why);
        Appointment a = new Appointment();
        a.qpId = ++nextId;
        a.publicId = "apt-" + a.qpId;
        a.branch = branchId;
        a.service = serviceId;
        a.customer = customerId;
        a.start = start;
        a.end = start.plusSeconds(60L * service.get("duration").getAsInt());
        appointments.add(a);
        return Reply.json(view(a));
    }

    private Reply createCustomer(JsonObject body) {
        for (String k : new String[]{"firstName", "externalId"})
            if (!body.has(k) || body.get(k).getAsString().trim().isEmpty())
                return refuse(400, k + " is required");
        JsonObject c = body.deepCopy();
        c.addProperty("publicId", "cus-" + (1001 + customers.size()));
        customers.add(c);
        return Reply.json(c);
    }

    private Reply searchCustomer(String externalId) {
        JsonArray list = new JsonArray();
        for (JsonObject c : customers)
            if (c.get("externalId").getAsString().equals(externalId))
                list.add(c);
        JsonObject o = new JsonObject();
        o.add("customerList", list);
        return Reply.json(o);
    }

    private Reply customerAppointments(String customerId) {
        if (customer(customerId) == null)
            return refuse(404, "no such customer");
        JsonArray list = new JsonArray();
        for (Appointment a : appointments)
            if (a.customer.equals(customerId))
                list.add(view(a));
        JsonObject o = new JsonObject();
        o.add("appointmentList", list);
        return Reply.json(o);
    }

    private JsonObject view(Appointment a) {
        JsonObject branch = branch(a.branch), service = service(branch, a.service), o = new JsonObject();
        o.addProperty("publicId", a.publicId);
        o.addProperty("qpId", a.qpId);
        o.addProperty("status", a.status);
        o.addProperty("start", UTC.format(a.start));
        o.addProperty("end", UTC.format(a.end));
        JsonObject s = new JsonObject(), b = new JsonObject(), c = new JsonObject();
        s.add("name", service.get("name"));
        s.add("publicId", service.get("publicId"));
        s.add("duration", service.get("duration"));
        JsonArray services = new JsonArray();
        services.add(s);
        o.add("services", services);
        b.add("name", branch.get("name"));
        b.add("publicId", branch.get("publicId"));
        b.addProperty("custom", custom(branch));
        o.add("branch", b);
        c.addProperty("publicId", a.customer);
        JsonArray customers = new JsonArray();
        customers.add(c);
        o.add("customers", customers);
        return o;
    }

    private Appointment find(String publicId) {
        for (Appointment a : appointments)
            if (a.publicId.equals(publicId))
                return a;
        return null;
    }

    private Reply appointment(String publicId) {
        Appointment a = find(publicId);
        if (a == null)
            return refuse(404, "no such appointment");
        JsonObject o = new JsonObject();
        o.add("appointment", view(a));
        return Reply.json(o);
    }

    private Reply reschedule(String publicId, String start, String end) {
        Appointment a = find(publicId);
        if (a == null)
            return refuse(404, "no such appointment");
        if (a.status != CREATED)
            return refuse(409, "only a created appointment can be moved");
        LocalDateTime from, to;
        try {
            from = LocalDateTime.parse(start);
            to = LocalDateTime.parse(end);
        } catch (Exception e) {
            return refuse(400, "start and end must be yyyy-MM-ddTHH:mm:ss");
        }
        if (!to.isAfter(from))
            return refuse(400, "end must follow start");
        JsonObject branch = branch(a.branch), service = service(branch, a.service);
        if (!freeSlots(branch, service, from.toLocalDate(), a).contains(from.toLocalTime()))
            return refuse(409, "the slot is not available");
        Instant instant = from.atZone(zone()).toInstant();
        String why = customerRule(a.customer, branch, service, instant, a);
        if (why != null)
            return refuse(409, why);
        a.start = instant;
        a.end = to.atZone(zone()).toInstant();
        JsonObject o = new JsonObject();
        o.add("appointment", view(a));
        return Reply.json(o);
    }

    private Reply entryPoints(int branchId, String deviceType) {
        JsonObject branch = branch(branchId);
        if (branch == null)
            return refuse(404, "no such branch");
        JsonArray list = new JsonArray();
        for (JsonElement e : branch.getAsJsonArray("entryPoints"))
            if (e.getAsJsonObject().get("deviceType").getAsString().equals(deviceType))
                list.add(e);
        return Reply.json(list);
    }

    private Reply visit(int branchId, int entryPointId, JsonObject body) {
        JsonObject branch = branch(branchId);
        boolean entry = false;
        if (branch != null)
            for (JsonElement e : branch.getAsJsonArray("entryPoints"))
                entry |= e.getAsJsonObject().get("id").getAsInt() == entryPointId && e.getAsJsonObject().get("deviceType").getAsString().equals("SW_VISIT");
        if (!entry)
            return refuse(404, "no such visit entry point");
        Appointment a = null;
        for (Appointment x : appointments)
            if (x.qpId == body.get("appointmentId").getAsInt() && x.branch.equals(branch.get("publicId").getAsString()))
                a = x;
        if (a == null)
            return refuse(404, "no such appointment at this branch");
        if (a.status != CREATED)
            return refuse(409, "the appointment is already checked in");
        if (!a.start.atZone(zone()).toLocalDate().equals(LocalDate.now(zone())))
            return refuse(409, "the appointment is not today");
        a.status = ARRIVED;
        int n = tickets.merge(branch.get("publicId").getAsString(), 1, Integer::sum);
        JsonObject o = new JsonObject();
        o.addProperty("ticketId", String.format(Locale.ROOT, "A%03d", n));
        o.addProperty("branchCurrentTime", ZonedDateTime.now(zone()).format(DateTimeFormatter.ofPattern("HH:mm", Locale.ROOT)));
        o.addProperty("appointmentId", a.qpId);
        return Reply.json(o);
    }
}
