/*
 * Part of the stand-in for the app's ERP server: the employee self-service paths of My Claim
 * (claim types, currencies, the default currency, payment dates, field rights, saving a claim),
 * payroll (document options, salary rows, pay slip PDFs), the IR56B tax form (HK-law check,
 * financial years, forms, PDFs), the interview enquiry (default dates, statuses, interviews, an
 * application's detail) and the staff card. Everything is computed from a small seed (claim types,
 * currencies, each employee's salary, interviews) and from what the app posts; PDFs are built as
 * bytes for the row asked for.
 */
package com.zaldator.stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PayArea implements Area {
  private static final String RF = "jsf/rfws/";
  private static final String EP = RF + "essp/esspPhone/1.0/";

  private final ServerStub server;
  private final JSONArray claimTypes = new JSONArray();
  private final JSONArray currencies = new JSONArray();
  /** Monthly gross salary by employee id; employees without one have no payroll. */
  private final Map<Long, Double> salaries = new LinkedHashMap<>();
  /** Employees under Hong Kong law, with the year they joined. */
  private final Map<Long, Integer> hkLawJoined = new LinkedHashMap<>();
  /** Saved claims by id (main, footer, attachments, employeeId). */
  private final Map<Long, JSONObject> claims = new LinkedHashMap<>();
  private final JSONArray interviews = new JSONArray();

  PayArea(ServerStub server) {
    this.server = server;
    // id, code, description, days from the claim's date to its payment
    claimType(1, "TRV", "Travel", 30);
    claimType(2, "MEAL", "Meal", 14);
    claimType(3, "MED", "Medical", 21);
    currency(1, "HKD", "Hong Kong Dollar", "HK$");
    currency(2, "USD", "US Dollar", "US$");
    currency(3, "CNY", "Renminbi", "¥");
    salaries.put(101L, 52000d);
    salaries.put(102L, 26000d);
    hkLawJoined.put(101L, 2019);
    LocalDate today = LocalDate.now();
    interview(1, "JA0001", "Chan Tai Man", "R0001", "Accountant", today.plusDays(3), "P", 101, 102);
    interview(2, "JA0002", "Wong Siu Ming", "R0002", "Sales Executive", today.minusDays(5), "C", 101, 102);
    interview(3, "JA0003", "Lee Ka Yan", "R0003", "Accountant", today.minusDays(60), "C", 101);
  }

  private void claimType(long id, String code, String desc, int payDays) {
    JSONObject o = new JSONObject(true);
    o.put("id", id);
    o.put("code", code);
    o.put("desc", desc);
    o.put("payDays", payDays);
    claimTypes.add(o);
  }

  private void currency(long id, String code, String desc, String sym) {
    JSONObject o = new JSONObject(true);
    o.put("id", id);
    o.put("code", code);
    o.put("desc", desc);
    o.put("sym", sym);
    currencies.add(o);
  }

  private void interview(long id, String no, String applicant, String resume, String title,
      LocalDate day, String status, long... interviewers) {
    JSONObject o = new JSONObject(true);
    o.put("jobAppId", id);
    o.put("jobAppNo", no);
    o.put("applicantName", applicant);
    o.put("resumeCode", resume);
    o.put("actTitle", title);
    o.put("assessTypeId", 1);
    o.put("assessTypeCode", "INT1");
    o.put("assessTypeDesc", "First Interview");
    o.put("assessStatusCode", status);
    o.put("assessStatusDesc", status.equals("C") ? "Completed" : "Pending");
    o.put("schFrom", day + " 10:00");
    o.put("schTo", day + " 11:00");
    o.put("lastSubmitTime", status.equals("C") ? day.toString().replace('-', '/') + " 12:00" : null);
    o.put("interviewers", interviewers);
    interviews.add(o);
  }

  @Override
  public ServerStub.Reply route(Request request) {
    String path = request.path;
    String name = path.substring(path.lastIndexOf('/') + 1);
    Map<String, String> h = request.headers;
    boolean mine = path.startsWith(RF + "claimessp/") || path.startsWith(RF + "payessp/")
        || path.startsWith(RF + "hklawessp/") || path.startsWith(RF + "recruitessp/")
        || path.equals(RF + "wms/search/cur") || path.equals(RF + "wms/search/claimtype")
        || path.startsWith(RF + "root/staffCard/")
        || (path.startsWith(EP) && "esspMyClaim".equals(h.get("menuCode")) && name.equals("getEsspModuleFieldRight"))
        || (path.startsWith(EP) && "myClaim".equals(h.get("type")) && name.equals("saveEsspTran"));
    if (!mine) {
      return null;
    }
    if (request.uid == null) {
      return ServerStub.TOKEN_EXPIRED;
    }
    long employeeId = request.employeeId;
    switch (name) {
      case "cur":
        return lookup(currencies, request.query, "sym");
      case "claimtype":
        return lookup(claimTypes, request.query, "desc");
      case "getBeCur":
        return data(List.of(currencies.get(0)));
      case "getPaymentDate":
        return data(paymentDate(h.get("date"), parseLong(h.get("claimTypeId"))));
      case "getEsspModuleFieldRight":
        return data(claimFieldRights());
      case "saveEsspTran":
        return saveClaim(employeeId, JSON.parseObject(request.body()));
      case "getPayDocOptions":
        return data(JSON.parseArray("[{\"docOption\":\"salaryPayment\",\"docOptionMess\":\"Salary Payment\",\"order\":2},"
            + "{\"docOption\":\"paySlip\",\"docOptionMess\":\"Pay Slip\",\"order\":1}]"));
      case "getEmpSalary":
        return data(payrolls(employeeId, (int) parseLong(h.get("year")), h.get("docOption")));
      case "getEmpPaySlipPdf":
        return payrollPdf(employeeId, parseLong(h.get("fileDataId")));
      case "isHKLawEmp":
        return data(hkLawJoined.containsKey(employeeId));
      case "getIR56BFinancialYearAsAt":
        return data(lastFinancialYear());
      case "getEmpIR56BFormRecord":
        return data(forms(employeeId, (int) parseLong(h.get("dateFrom")), (int) parseLong(h.get("dateTo"))));
      case "getEmpIR56BFormPdf":
        return formPdf(employeeId, parseLong(h.get("fileDataId")));
      case "getMyInterviewDefDate":
        return data(JSON.parseObject("{\"dateFrom\":\"" + LocalDate.now().minusDays(30) + "\",\"dateTo\":\""
            + LocalDate.now().plusDays(30) + "\"}"));
      case "getInterviewSetup":
        return data(JSON.parseObject("{\"assessStatus\":[{\"code\":\"P\",\"desc\":\"Pending\"},{\"code\":\"C\",\"desc\":\"Completed\"}]}"));
      case "getInterviewList":
        return data(interviewList(employeeId, h));
      case "getInterview":
        return interviewDetail(employeeId, parseLong(h.get("jobAppId")));
      case "card":
        return ServerStub.ok(salaries.containsKey(employeeId) ? "STAFF-" + employeeId + "-" + request.userCode.toUpperCase() : "");
      case "timeSheetMenu":
        return ServerStub.ok(salaries.containsKey(employeeId) ? ";staffcard;" : ";");
      default:
        return ServerStub.error(404, "Not found");
    }
  }

  private static ServerStub.Reply data(Object value) {
    JSONObject o = new JSONObject(true);
    o.put("data", value);
    return ServerStub.ok(o);
  }

  private static long parseLong(String value) {
    try {
      return value == null ? 0 : Long.parseLong(value.trim());
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  /** A lookup page: the rows whose code or description holds the search text, startRow to endRow (1-based). */
  private static ServerStub.Reply lookup(JSONArray rows, Map<String, String> q, String shown) {
    String text = q.getOrDefault("quickSearchStr", "").toLowerCase();
    List<Object> found = new ArrayList<>();
    for (Object row : rows) {
      JSONObject o = (JSONObject) row;
      if ((o.getString("code") + " " + o.getString("desc")).toLowerCase().contains(text)) found.add(o);
    }
    int from = (int) Math.max(parseLong(q.get("startRow")), 1);
    int to = (int) Math.min(parseLong(q.getOrDefault("endRow", "20")), found.size());
    JSONObject o = new JSONObject(true);
    o.put("values", from > to ? new JSONArray() : new JSONArray(found.subList(from - 1, to)));
    JSONObject desc = new JSONObject(true);
    desc.put("code", "Code");
    desc.put(shown, shown.equals("sym") ? "Symbol" : "Description");
    o.put("formatFieldDesc", desc);
    return ServerStub.ok(o);
  }

  private JSONObject find(JSONArray rows, long id) {
    for (Object row : rows) {
      if (((JSONObject) row).getLongValue("id") == id) return (JSONObject) row;
    }
    return null;
  }

  /** The claim type's payment days after the claim's date; "" without a type or a date. */
  private String paymentDate(String date, long claimTypeId) {
    JSONObject type = find(claimTypes, claimTypeId);
    if (type == null || date == null || date.isEmpty()) return "";
    return LocalDate.parse(date).plusDays(type.getIntValue("payDays")).toString();
  }

  /** The payment date is kept by the server (read only); the rest are open. */
  private static JSONArray claimFieldRights() {
    return JSON.parseArray("[{\"tableName\":\"myclaimt\",\"fieldRight\":[{\"paymentDate\":3}]}]");
  }

  /**
   * A claim with a known type, a currency and a positive amount is saved and submitted (200, its
   * id and code); otherwise 400 with the reason, nothing saved.
   */
  private ServerStub.Reply saveClaim(long employeeId, JSONObject body) {
    JSONObject main = JSON.parseObject(body.getString("mainJson"));
    JSONArray footers = JSON.parseArray(body.getString("footerJson"));
    JSONObject footer = footers == null || footers.isEmpty() ? new JSONObject() : footers.getJSONObject(0);
    String problem = find(claimTypes, footer.getLongValue("claimTypeId")) == null ? "Unknown claim type"
        : find(currencies, footer.getLongValue("currency")) == null ? "Unknown currency"
        : footer.getDoubleValue("amount") <= 0 ? "The amount must be more than 0" : null;
    if (problem != null) {
      JSONObject o = new JSONObject(true);
      o.put("id", 0);
      o.put("message", problem);
      return new ServerStub.Reply(400, o);
    }
    long id = main.getLongValue("myClaimId") > 0 ? main.getLongValue("myClaimId") : claims.size() + 1;
    JSONObject claim = new JSONObject(true);
    claim.put("employeeId", employeeId);
    claim.put("main", main);
    claim.put("footer", footer);
    claim.put("attachments", JSON.parseArray(body.getString("attachJson")));
    claims.put(id, claim);
    JSONObject o = new JSONObject(true);
    o.put("id", id);
    o.put("message", String.format("Claim EC%05d submitted: %s %.2f, %d attachment(s)", id, footer.getString("curCode"),
        footer.getDoubleValue("amount"), claim.getJSONArray("attachments").size()));
    return ServerStub.ok(o);
  }

  /** One row a month of the year, up to this month; fileDataId is year * 100 + month. */
  private JSONArray payrolls(long employeeId, int year, String docOption) {
    JSONArray rows = new JSONArray();
    Double gross = salaries.get(employeeId);
    LocalDate today = LocalDate.now();
    for (int month = 1; gross != null && month <= 12 && LocalDate.of(year, month, 1).isBefore(today); month++) {
      LocalDate paid = LocalDate.of(year, month, 1).plusMonths(1).minusDays(1);
      if (paid.isAfter(today)) break;
      JSONObject o = new JSONObject(true);
      long fileId = year * 100L + month;
      o.put("fileDataId", fileId);
      o.put("empCode", "E" + employeeId);
      o.put("sym", "HK$");
      o.put("paymentDate", paid.toString());
      if ("salaryPayment".equals(docOption)) {
        o.put("fileName", "salary_" + fileId + ".pdf");
        o.put("tranDate", paid.toString());
        o.put("tranAmt", net(gross));
        o.put("payMethodDesc", "Bank transfer");
        o.put("paymentName", "Salary " + year + "-" + month);
      } else {
        o.put("fileName", "payslip_" + fileId + ".pdf");
        o.put("payPeriod", String.format("%d-%02d", year, month));
        o.put("grossPay", gross);
        o.put("netPay", net(gross));
        o.put("sourceDesc", "Monthly payroll");
      }
      rows.add(o);
    }
    return rows;
  }

  /** Gross less the 5% provident fund contribution, at most 1,500 a month. */
  private static double net(double gross) {
    return gross - Math.min(gross * 0.05, 1500);
  }

  private ServerStub.Reply payrollPdf(long employeeId, long fileDataId) {
    int year = (int) (fileDataId / 100);
    int month = (int) (fileDataId % 100);
    Double gross = salaries.get(employeeId);
    if (gross == null || month < 1 || month > 12 || !LocalDate.of(year, month, 1).plusMonths(1).isBefore(LocalDate.now().plusDays(1))) {
      return ServerStub.error(404, "No such pay slip");
    }
    return ServerStub.bytes(pdf("Pay slip " + String.format("%d-%02d", year, month),
        "Employee E" + employeeId, String.format("Gross HK$ %.2f", gross), String.format("Net HK$ %.2f", net(gross))),
        "application/pdf");
  }

  /** The start year of the latest financial year (April to March) that has ended. */
  private static int lastFinancialYear() {
    LocalDate today = LocalDate.now();
    return today.getMonthValue() >= 4 ? today.getYear() - 1 : today.getYear() - 2;
  }

  /** A form for each financial year from..to that the employee worked in; fileDataId is its start year. */
  private JSONArray forms(long employeeId, int from, int to) {
    JSONArray rows = new JSONArray();
    Integer joined = hkLawJoined.get(employeeId);
    for (int year = Math.max(from, joined == null ? Integer.MAX_VALUE : joined); year <= Math.min(to, lastFinancialYear()); year++) {
      JSONObject o = new JSONObject(true);
      o.put("finYear", year + "/" + String.valueOf(year + 1).substring(2));
      o.put("fileDataId", year);
      o.put("fileName", "IR56B_" + year + ".pdf");
      rows.add(o);
    }
    return rows;
  }

  private ServerStub.Reply formPdf(long employeeId, long year) {
    if (forms(employeeId, (int) year, (int) year).isEmpty()) {
      return ServerStub.error(404, "No such form");
    }
    double income = salaries.getOrDefault(employeeId, 0d) * 12;
    return ServerStub.bytes(pdf("IR56B " + year + "/" + String.valueOf(year + 1).substring(2),
        "Employee E" + employeeId, String.format("Total income HK$ %.2f", income)), "application/pdf");
  }

  private boolean interviewedBy(JSONObject interview, long employeeId) {
    for (Object id : interview.getJSONArray("interviewers")) {
      if (((Number) id).longValue() == employeeId) return true;
    }
    return false;
  }

  /**
   * The employee's interviews in the date range (days inclusive) with the result asked for (N not
   * yet filled: pending; F filled: completed; B both), title, applicant and statuses as given.
   */
  private JSONArray interviewList(long employeeId, Map<String, String> h) {
    JSONArray rows = new JSONArray();
    String result = h.getOrDefault("result", "B");
    String statuses = h.getOrDefault("assessStatus", "");
    for (Object row : interviews) {
      JSONObject o = (JSONObject) row;
      String day = o.getString("schFrom").substring(0, 10);
      String status = o.getString("assessStatusCode");
      boolean match = interviewedBy(o, employeeId)
          && (h.getOrDefault("dateFrom", "").isEmpty() || day.compareTo(h.get("dateFrom")) >= 0)
          && (h.getOrDefault("dateTo", "").isEmpty() || day.compareTo(h.get("dateTo")) <= 0)
          && (result.equals("B") || result.equals("N") == status.equals("P"))
          && o.getString("actTitle").toLowerCase().contains(h.getOrDefault("title", "").toLowerCase())
          && o.getString("applicantName").toLowerCase().contains(h.getOrDefault("applicantName", "").toLowerCase())
          && (statuses.isEmpty() || List.of(statuses.split(",")).contains(status));
      if (match) {
        JSONObject copy = new JSONObject(new LinkedHashMap<>(o));
        copy.remove("interviewers");
        rows.add(copy);
      }
    }
    return rows;
  }

  /** The application (one row per assessment type), its results (per type) and the resume. */
  private ServerStub.Reply interviewDetail(long employeeId, long jobAppId) {
    for (Object row : interviews) {
      JSONObject o = (JSONObject) row;
      if (o.getLongValue("jobAppId") != jobAppId || !interviewedBy(o, employeeId)) continue;
      JSONObject app = new JSONObject(new LinkedHashMap<>(o));
      app.remove("interviewers");
      JSONArray results = new JSONArray();
      if (o.getString("assessStatusCode").equals("C")) {
        results.add(JSON.parseArray("[{\"jobAppId\":" + jobAppId + ",\"assessTypeId\":1,\"itemDesc\":\"Communication\",\"grade\":\"A\"},"
            + "{\"jobAppId\":" + jobAppId + ",\"assessTypeId\":1,\"itemDesc\":\"Experience\",\"grade\":\"B\"}]"));
      }
      JSONObject resume = new JSONObject(true);
      resume.put("code", o.getString("resumeCode"));
      resume.put("name", o.getString("applicantName"));
      resume.put("education", JSON.parseArray("[{\"school\":\"HKU\",\"degree\":\"BBA\"}]"));
      JSONObject reply = new JSONObject(true);
      reply.put("jobapp", List.of(app));
      reply.put("jobassessresult", results);
      reply.put("resume", resume);
      return ServerStub.ok(reply);
    }
    return ServerStub.error(404, "No such application");
  }

  /** A one-page PDF showing the lines, with a correct cross-reference table. */
  static byte[] pdf(String... lines) {
    StringBuilder text = new StringBuilder("BT /F1 14 Tf 50 780 Td 18 TL");
    for (String line : lines) {
      text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
    }
    text.append(" ET");
    String[] objects = {
        "<< /Type /Catalog /Pages 2 0 R >>",
        "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
        "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
        "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
        "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
    StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
    List<Integer> offsets = new ArrayList<>();
    for (int i = 0; i < objects.length; i++) {
      offsets.add(pdf.length());
      pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
    }
    int xref = pdf.length();
    pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
    for (int offset : offsets) {
      pdf.append(String.format("%010d 00000 n \n", offset));
    }
    pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
        .append(xref).append("\n%%EOF\n");
    return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
  }
}
