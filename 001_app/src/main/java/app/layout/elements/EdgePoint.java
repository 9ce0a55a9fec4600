package app.layout.elements;

import app.geometry.Result;

/**
 * The slot of one label of an edge during label placement: the router that places it, its state
 * and the result chosen.
 */
public class EdgePoint {
    private Router router;
    private Object state;
    private Result result;
    private RouteOptions options;

    void setRouter(Router router) {
        this.router = router;
    }

    Router getEvaluator() {
        return router;
    }

    public Object getState() {
        return state;
    }

    public void setState(Object state) {
        this.state = state;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public RouteOptions getOptions() {
        return options;
    }

    public void setOptions(RouteOptions options) {
        this.options = options;
    }
}
