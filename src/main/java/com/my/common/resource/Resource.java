/*
 * Wraps a call outcome as data, an exception, or both, since nothing stops both being set; it can
 * be filled by constructor, setter or Builder.
 */
package com.my.common.resource;

import com.my.common.exception.MyAppException;

/**
 * 统一响应数据封装
 *
 * @param <T> 返回值
 */
public final class Resource<T> {

    private MyAppException exception;

    private T data;

    /**
     * Returns a raw Builder, so its setData accepts any object and build yields a raw Resource.
     */
    public static Builder builder() {
        return new Builder();
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setException(MyAppException exception) {
        this.exception = exception;
    }

    public Resource() {
    }

    public Resource(T data) {
        this.data = data;
    }

    public Resource(MyAppException exception) {
        this.exception = exception;
    }

    public MyAppException getException() {
        return exception;
    }

    public T getData() {
        return this.data;
    }

    public static class Builder<T> {
        private Resource<T> resource;

        public Builder() {
            this.resource = new Resource<>();
        }

        public Builder setException(MyAppException exception) {
            this.resource.exception = exception;
            return this;
        }

        public Builder setData(T data) {
            this.resource.data = data;
            return this;
        }

        /**
         * Returns the same Resource each time, so setting values on the builder afterwards changes
         * a result that was already built.
         */
        public Resource build() {
            return this.resource;
        }
    }
}
