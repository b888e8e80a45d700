package com.xiaomi.jr.app.settings.function;

/**
 * The function settings the backend sends; read as the data of the reply.
 */
public class FunctionSettingsData {
}
