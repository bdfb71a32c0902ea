/*
 * Converts the network course relationship list response into the domain model by calling
 * transformToDomain, and the login chain later checks the mapped result list and each item's
 * layout holes.
 */
package com.elritor.yamatrackmarshal.data.network;

import com.elritor.yamatrackmarshal.domain.model.login.CourseRelationshipListResponse;

import io.reactivex.functions.Function;

import org.jetbrains.annotations.NotNull;

final class CourseRelationshipListMapper implements Function<com.elritor.yamatrackmarshal.data.network.model.response.CourseRelationshipListResponse, CourseRelationshipListResponse> {
    /**
     * Shared stateless instance.
     */
    public final static CourseRelationshipListMapper INSTANCE = new CourseRelationshipListMapper();

    @NotNull
    @Override
    public CourseRelationshipListResponse apply(@NotNull com.elritor.yamatrackmarshal.data.network.model.response.CourseRelationshipListResponse it) {
        return it.transformToDomain();
    }
}
