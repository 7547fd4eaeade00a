FROM eclipse-temurin:17
ARG name
WORKDIR /
COPY ai/${name}/ ai/
RUN javac -encoding UTF-8 -d ai ai/Main.java 2> err
CMD ["java", "-cp", "ai", "Main"]
