package app.arrival;

public class ArrivalUrls {
}
