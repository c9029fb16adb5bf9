/*
 * Holds a point id and a type for a graph query, with constructors that take an id, a point id, or
 * both point values.
 */
package com.calratro.iot.maintenance.vo.params;

/**
 * 直观图查询
 */
public class GraphParams extends BaseParams {
    private String pointId;
    private String type;

    public GraphParams() {
    }

    public String getPointId() {
        return pointId;
    }

    public String getType() {
        return type;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public void setType(String type) {
        this.type = type;
    }

	/**
	 * A bare null argument matches both this and the String constructor and will not compile
	 * without a cast.
	 */
	public GraphParams(Long id) {
		super(id);
	}

	public GraphParams(String pointId) {
		super();
		this.pointId = pointId;
	}

	public GraphParams(String pointId, String type) {
		super();
		this.pointId = pointId;
		this.type = type;
	}
    
    
    

}
